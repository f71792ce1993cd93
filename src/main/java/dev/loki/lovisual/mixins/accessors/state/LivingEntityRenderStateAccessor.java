/*
 * Mixin setters that write body rotation, head yaw and pitch straight into a
 * LivingEntityRenderState; nothing is read back through this interface.
 */
package dev.loki.lovisual.mixins.accessors.state;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LivingEntityRenderState.class)
public interface LivingEntityRenderStateAccessor
{
    @Accessor("bodyRot")
    void lovisual$setBodyYaw(float yaw);

    /**
     * Writes the field named yRot, which this setter calls the relative head yaw.
     */
    @Accessor("yRot")
    void lovisual$setRelativeHeadYaw(float yaw);

    @Accessor("xRot")
    void lovisual$setPitch(float pitch);
}
