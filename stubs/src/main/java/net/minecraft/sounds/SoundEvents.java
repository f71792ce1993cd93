// Stand-in for the game's built-in sound events.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK =
            new Holder.Reference<>(new SoundEvent(Identifier.withDefaultNamespace("ui.button.click")));

    public static final SoundEvent SLIME_JUMP = new SoundEvent(Identifier.withDefaultNamespace("entity.slime.jump"));

    private SoundEvents() {
    }
}
