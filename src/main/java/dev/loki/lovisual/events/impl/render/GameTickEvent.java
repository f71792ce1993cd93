package dev.loki.lovisual.events.impl.render;

import dev.loki.lovisual.events.Event;

/**
 * Bare game-tick signal without any payload.
 */
public final class GameTickEvent extends Event {
}
