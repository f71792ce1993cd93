/*
 * After vanilla's Camera.update, applies a camera offset from the HoldMyItems hand scripts.
 * Entries 0 and 1 are added to yaw and pitch, and entries 2 to 4 go to move. Each group is skipped
 * when all its values are zero. Nothing happens when the module, its scripts or the offset is
 * missing. The array must hold at least five values.
 */
package dev.loki.lovisual.mixins.render.level;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.items.held.HoldMyItems;
import dev.loki.lovisual.features.module.modules.visuals.items.held.lua.HandScripts;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class CameraScriptMixin {
    @Shadow
    protected abstract void setRotation(float yaw, float pitch);

    @Shadow
    protected abstract void move(float x, float y, float z);

    @Shadow
    public abstract float yRot();

    @Shadow
    public abstract float xRot();

    @Inject(method = "update", at = @At("TAIL"))
    private void lovisual$applyScriptCamera(DeltaTracker deltaTracker, CallbackInfo ci) {
        HoldMyItems module = Modules.get(HoldMyItems.class);
        HandScripts scripts = module == null ? null : module.scriptsOrNull();
        float[] offset = scripts == null ? null : scripts.vanilla().cameraOffset();
        if (offset == null) return;
        if (offset[0] != 0.0f || offset[1] != 0.0f) {
            // Pitch is clamped to [-90, 90], so xRot 80 with an offset of 15 gives 90 rather than
            // 95.
            setRotation(yRot() + offset[0], Math.max(-90.0f, Math.min(90.0f, xRot() + offset[1])));
        }
        if (offset[2] != 0.0f || offset[3] != 0.0f || offset[4] != 0.0f) {
            move(offset[2], offset[3], offset[4]);
        }
    }
}
