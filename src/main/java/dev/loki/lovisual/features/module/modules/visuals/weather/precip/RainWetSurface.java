/*
 * Static helpers that draw the rain module's wet-ground effect as a full-screen post-process pass.
 * renderWet first checks isActiveWet, which requires the module's toggles, a loaded player and
 * level, rain when that option is set, and the optional sky check. It then fills
 * WetSurfaceUniforms from the camera state and the Rain settings and draws the WET_SURFACE
 * pipeline from src into dst. A failed draw clears rain.wetSurfaceDepthSupported, which keeps
 * isActiveWet false until something sets it again.
 */
package dev.loki.lovisual.features.module.modules.visuals.weather.precip;

import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.core.system.LoVisualWorldMatrices;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessContext;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessManager;
import dev.loki.lovisual.render.engine.renderer.FullScreenRenderer;
import dev.loki.lovisual.render.engine.uniform.impl.world.liquid.WetSurfaceUniforms;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

final class RainWetSurface {
    private RainWetSurface() {
    }

    /**
     * Gives the ray-march step count for the shader; the switch has no default, so it compiles
     * only while these three cases cover every quality constant.
     */
    static int reflectionSteps(Rain rain) {
        return switch (rain.reflectionQuality.get()) {
            case HIGH -> 16;
            case BALANCED -> 10;
            case PERFORMANCE -> 6;
        };
    }

    /**
     * Gives the refinement steps that follow the march; at every quality level they stay below
     * reflectionSteps.
     */
    static int binarySteps(Rain rain) {
        return switch (rain.reflectionQuality.get()) {
            case HIGH -> 6;
            case BALANCED -> 4;
            case PERFORMANCE -> 3;
        };
    }

    static float rainAmount(Rain rain) {
        // Example: density 1.0 with presetDensity 1.0 gives 0.55 + 0.28 = 0.83; the clamp keeps
        // the result within 0.55 to 1.45, so zero density still yields 0.55.
        return Mth.clamp(0.55f + rain.density.get() * RainPhysics.presetDensity(rain) * 0.28f, 0.55f, 1.45f);
    }

    /**
     * Returns true whenever it cannot decide: the check is off, there is no player or level, or
     * canSeeSky throws. An unknown state therefore leaves the effect on.
     */
    static boolean playerSeesSky(Rain rain, Minecraft mc) {
        if (!rain.skyCheck.get()) {
            return true;
        }
        if (mc.player == null || mc.level == null) {
            return true;
        }
        try {
            return mc.level.canSeeSky(mc.player.blockPosition());
        } catch (Throwable ignored) {
            return true;
        }
    }

    static boolean isActiveWet(Rain rain) {
        Minecraft mc = Minecraft.getInstance();
        return rain.isEnabled() && rain.wetGround.get() && rain.wetSurfaceDepthSupported
                && mc.player != null && mc.level != null
                && (!rain.onlyWhenRaining.get() || mc.level.isRaining())
                && playerSeesSky(rain, mc);
    }

    static boolean renderWet(Rain rain, PostProcessContext ctx, GpuTextureView src, GpuTextureView dst) {
        // Returning false without drawing tells the caller that dst was not written.
        if (!isActiveWet(rain) || ctx == null || src == null || dst == null) {
            return false;
        }

        GpuTextureView depth = ctx.mainDepth();
        boolean hasDepth = depth != null;
        // Without a depth texture, the colour texture is bound in its place so the depth sampler
        // still gets a view; hasDepth tells the shader the depth is not real.
        if (!hasDepth) {
            depth = src;
        }

        Matrix4f projection = LoVisualWorldMatrices.renderProjectionMatrix();
        if (projection == null) {
            projection = RenderState.worldProjection;
        }
        rain.wetSurfaceProjection.set(projection);
        // Only the camera rotation goes into the inverse view; translation reaches the shader as
        // the three camera position floats.
        rain.wetSurfaceInvView.set(new Matrix4f().rotation(RenderState.cameraRotation));

        // Texel size is the reciprocal of the width and height, and a zero size gives 0 instead of
        // dividing by zero. Ripple strength is sent as 0 when puddle ripples are off.
        WetSurfaceUniforms.update(
                rain.wetSurfaceProjection,
                rain.wetSurfaceInvView,
                (float) RenderState.cameraPos.x,
                (float) RenderState.cameraPos.y,
                (float) RenderState.cameraPos.z,
                ctx.width() > 0 ? 1.0f / ctx.width() : 0.0f,
                ctx.height() > 0 ? 1.0f / ctx.height() : 0.0f,
                rain.clock,
                hasDepth,
                rain.wetness.get(),
                rain.puddleCoverage.get(),
                rain.reflectionStrength.get(),
                rain.puddleRipples.get() ? rain.rippleStrength.get() : 0.0f,
                rain.reflectionDistance.get(),
                reflectionSteps(rain),
                rainAmount(rain),
                rain.puddleRipples.get(),
                binarySteps(rain),
                0.18f
        );

        try {
            FullScreenRenderer.ensureInit();
            FullScreenRenderer.begin("LoVisual WetSurface Pass")
                    .attachment(dst)
                    .pipeline(LoVisualRenderPipelines.WET_SURFACE)
                    .uniform("WetSurface", WetSurfaceUniforms.get())
                    .sampler("u_Texture", src, PostProcessManager.getSampler())
                    .sampler("u_MainDepth", depth, PostProcessManager.getSampler())
                    .end();
            return true;
        } catch (Throwable t) {
            // Any failure disables the effect through wetSurfaceDepthSupported, so later frames
            // skip the pass instead of retrying it.
            rain.wetSurfaceDepthSupported = false;
            return false;
        }
    }
}
