package dev.loki.lovisual.mixinhandlers.player;

import dev.loki.lovisual.mixins.accessors.entity.EntityAccessor;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.PortalProcessor;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class LocalPlayerMovementHandler {
    private float lastHealth = Float.NaN;
    private boolean frozen;
    private Vec3 savedVelocity = Vec3.ZERO;
    private double savedX, savedY, savedZ;
    private float savedBodyYaw, savedHeadYaw;

    public void onPortalNausea(LocalPlayer self, CallbackInfo ci) {
        PortalProcessor portal = null;
        if (self instanceof EntityAccessor accessor) {
            portal = accessor.lovisual$getPortalManager();
        }
        if (portal != null && portal.isInsidePortalThisTick()) {
            if (self instanceof dev.loki.lovisual.mixins.accessors.entity.LocalPlayerAccessor acc) {
                acc.lovisual$setNauseaIntensity(0.0F);
                acc.lovisual$setLastNauseaIntensity(0.0F);
            }
            ci.cancel();
        }
    }

    public void onHurt(float newHealth) {
        dev.loki.lovisual.features.module.modules.visuals.camera.Freecam freecam =
                dev.loki.lovisual.features.module.lifecycle.Modules.get(dev.loki.lovisual.features.module.modules.visuals.camera.Freecam.class);
        if (freecam != null && freecam.isEnabled() && freecam.disableOnDamage()) {
            if (!Float.isNaN(lastHealth) && newHealth < lastHealth) freecam.toggle();
            lastHealth = newHealth;
            return;
        }
        lastHealth = newHealth;
    }

    public void onPushOutOfBlocks(double x, double z, CallbackInfo ci) {
        // Skip both the allocation and the post when nothing listens.
        if (!dev.loki.lovisual.events.Events.BUS.hasListeners(dev.loki.lovisual.events.impl.world.EventPushOutOfBlocks.class)) return;
        var event = new dev.loki.lovisual.events.impl.world.EventPushOutOfBlocks(x, z);
        dev.loki.lovisual.events.Events.BUS.post(event);
        if (event.isCancelled()) ci.cancel();
    }

    public boolean shouldFreezeNow() {
        dev.loki.lovisual.features.module.modules.visuals.camera.Freecam freecam =
                dev.loki.lovisual.features.module.lifecycle.Modules.get(dev.loki.lovisual.features.module.modules.visuals.camera.Freecam.class);
        return freecam != null && freecam.freezePlayer() && freecam.isCameraInput();
    }

    public void onFreezeTick(LocalPlayer self, CallbackInfo ci) {
        if (!shouldFreezeNow()) {
            if (frozen) {
                self.setDeltaMovement(savedVelocity);
                frozen = false;
            }
            return;
        }
        if (!frozen) {
            frozen = true;
            savedX = self.getX();
            savedY = self.getY();
            savedZ = self.getZ();
            savedVelocity = self.getDeltaMovement();
            if (dev.loki.lovisual.features.module.lifecycle.Modules.get(dev.loki.lovisual.features.module.modules.visuals.camera.Freecam.class) == null ||
                    !dev.loki.lovisual.features.module.lifecycle.Modules.get(dev.loki.lovisual.features.module.modules.visuals.camera.Freecam.class).isEnabled()) {
                savedBodyYaw = self.yBodyRot;
                savedHeadYaw = self.yHeadRot;
            }
        }
        self.setDeltaMovement(Vec3.ZERO);
        self.absSnapTo(savedX, savedY, savedZ);
        if (dev.loki.lovisual.features.module.lifecycle.Modules.get(dev.loki.lovisual.features.module.modules.visuals.camera.Freecam.class) == null ||
                !dev.loki.lovisual.features.module.lifecycle.Modules.get(dev.loki.lovisual.features.module.modules.visuals.camera.Freecam.class).isEnabled()) {
            self.yBodyRot = savedBodyYaw;
            self.yHeadRot = savedHeadYaw;
        }
        ci.cancel();
    }
}
