/*
 * Reports a key mapping together with its pressed state. The mapping is final, while the pressed
 * flag has a setter so a listener can override it.
 */
package dev.loki.lovisual.events.impl.input;

import dev.loki.lovisual.events.Event;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.client.KeyMapping;

@Getter
@Setter
public final class KeybindIsPressedEvent extends Event {

    private final KeyMapping keyBinding;
    private boolean pressed;

    public KeybindIsPressedEvent(KeyMapping keyBinding, boolean pressed) {
        this.keyBinding = keyBinding;
        this.pressed = pressed;
    }

}
