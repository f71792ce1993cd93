/*
 * Event with no payload; it carries only the cancellation flag inherited from Event.
 */
package dev.loki.lovisual.events.impl.network;

import dev.loki.lovisual.events.Event;

public class EventPostSync extends Event {

}
