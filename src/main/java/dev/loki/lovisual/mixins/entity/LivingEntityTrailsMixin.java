package dev.loki.lovisual.mixins.entity;

import dev.loki.lovisual.mixininterface.entity.IEntity;
import dev.loki.lovisual.mixinhandlers.entity.TrailsRecorder;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Trails: records at the end of the living entity's tick, after its movement (Entity.tick ends
 * before the living entity moves, which left trails empty).
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityTrailsMixin {

    @Inject(method = "tick", at = @At("TAIL"))
    private void lovisual$recordTrail(CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (self instanceof IEntity entity) TrailsRecorder.record(self, entity.lovisual$getTrails());
    }
}
