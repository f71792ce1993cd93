/*
 * Lets KeybindIsPressedEvent listeners override whether any key mapping reports itself as down.
 */
package dev.loki.lovisual.mixins.input;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.loki.lovisual.events.Events;
import dev.loki.lovisual.events.impl.input.KeybindIsPressedEvent;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Lets KeybindIsPressedEvent listeners hold a game key down or let it go.
 */
@Mixin(KeyMapping.class)
public class KeyMappingPressedMixin {

    @ModifyReturnValue(method = "isDown", at = @At("RETURN"))
    private boolean lovisual$isPressed(boolean down) {
        if (!Events.BUS.hasListeners(KeybindIsPressedEvent.class)) return down;
        // The event carries the mapping and vanilla's state. If no listener changes it, the
        // vanilla state comes back unchanged.
        KeybindIsPressedEvent event = new KeybindIsPressedEvent((KeyMapping) (Object) this, down);
        Events.BUS.post(event);
        // The value a listener leaves is returned to every caller of isDown for this mapping.
        return event.isPressed();
    }
}
