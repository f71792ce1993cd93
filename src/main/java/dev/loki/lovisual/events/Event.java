/*
 * Base event carrying a cancellation flag that cancel() sets and the lombok accessors expose.
 */
package dev.loki.lovisual.events;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class Event {
    private boolean cancelled;

    public void cancel() {
        this.cancelled = true;
    }
}
