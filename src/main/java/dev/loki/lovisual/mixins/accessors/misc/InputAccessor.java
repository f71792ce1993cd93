/*
 * Mixin accessor that lets code replace the movement vector and pressed-key state held by a
 * ClientInput.
 */
package dev.loki.lovisual.mixins.accessors.misc;

import net.minecraft.client.player.ClientInput;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ClientInput.class)
public interface InputAccessor
{
    /**
     * Writes the target's moveVector field directly.
     */
    @Accessor("moveVector")
    void setMovementVector(Vec2 movement);
    
    @Accessor("keyPresses")
    void setPlayerInput(Input input);
}
