/*
 * Stores an MSAA sample count on each OpenGL texture and exposes its GL id. It also removes that
 * id from the render system's MSAA registry when the texture is destroyed.
 */
package dev.loki.lovisual.mixins.blaze3d.texture;

import com.mojang.blaze3d.opengl.GlTexture;

import dev.loki.lovisual.mixininterface.device.IMsaaTexture;
import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GlTexture.class)
public abstract class GlTextureMixin implements IMsaaTexture {
    @Shadow
    @Final
    protected int id;

    @Unique
    private int lovisual$samples = 1;

    @Override
    public void lovisual$setSamples(int samples) {
        this.lovisual$samples = samples;
    }

    @Override
    public int lovisual$getSamples() {
        return this.lovisual$samples;
    }

    @Override
    public boolean lovisual$isMsaa() {
        return this.lovisual$samples > 1;
    }

    @Override
    public int lovisual$getGlId() {
        return this.id;
    }

    @Inject(method = "destroyImmediately", at = @At("HEAD"))
    private void lovisual$onFree(CallbackInfo ci) {
        LoVisualRenderSystem.rhi().msaa().unregisterTexture(this.id);
    }
}
