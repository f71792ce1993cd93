/*
 * Composites shader ESP layers onto a destination texture, using the entity mask already drawn
 * into the ESP module's mask target. Up to three layers are drawn in fixed order: glow, fill, then
 * outline. Glow and outline first blur the mask through the blur buffer into the effect buffer,
 * then draw a gradient from it. Fill draws either a gradient or animated smoke straight from the
 * mask. Because glow and outline both overwrite the effect buffer, each blur must be followed by
 * its own draw before the next blur. One lazily created sampler is shared by every pass.
 */
package dev.loki.lovisual.features.module.modules.visuals.esp.shader;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.config.values.color.RGBColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.features.module.modules.visuals.esp.ESP;
import dev.loki.lovisual.features.module.modules.visuals.esp.EspColorUtil;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.FullScreenRenderer;
import dev.loki.lovisual.render.engine.uniform.impl.esp.ShaderEspBlurUniforms;
import dev.loki.lovisual.render.engine.uniform.impl.esp.ShaderEspGradientUniforms;
import dev.loki.lovisual.render.engine.uniform.impl.esp.ShaderEspSmokeUniforms;

import java.util.OptionalDouble;

import org.joml.Vector4f;

public final class EspShaderColor {
    /**
     * Created on first use by getShaderEspSampler and then reused for every sampler binding in
     * this class.
     */
    private static GpuSampler shaderEspSampler;

    private EspShaderColor() {
    }

    /**
     * Returns false without drawing when the mask has no colour texture. Otherwise it returns true
     * if at least one of glow, fill or outline was drawn, and false when all three toggles are
     * off. Later layers draw over earlier ones on dst.
     */
    static boolean renderColorPass(ESP esp, GpuTextureView dst, int width, int height) {
        if (esp.shaderMask.getColorTextureView() == null) return false;

        float darkMultiplier = esp.shaderDarkMultiplier.get().floatValue();
        boolean rendered = false;

        if (esp.shaderGlow.get().booleanValue()) {
            // The glow radius is at least 1. For example, a strength of 0.3 blurs with radius 1.
            float glowRadius = Math.max(1.0F, esp.shaderGlowStrength.get().floatValue());
            blurShaderMask(esp, esp.shaderMask, esp.shaderEffectBuffer, glowRadius, width, height);
            drawShaderGradient(
                    esp,
                    esp.shaderEffectBuffer,
                    dst,
                    width,
                    height,
                    EspColorUtil.alpha255(esp.shaderGlowAlpha.get().floatValue()),
                    darkMultiplier,
                    esp.shaderGlowColorMode,
                    esp.shaderGlowColor,
                    esp.shaderGlowIntensity.get().floatValue()
            );
            rendered = true;
        }

        if (esp.shaderFill.get().booleanValue()) {
            // Smoke mode replaces the gradient fill entirely. The gradient fill path always uses
            // intensity 1.0.
            if (esp.isShaderSmokeFill()) {
                drawShaderSmoke(esp, esp.shaderMask, dst, width, height);
            } else {
                drawShaderGradient(
                        esp,
                        esp.shaderMask,
                        dst,
                        width,
                        height,
                        EspColorUtil.alpha255(esp.shaderFillAlpha.get().floatValue()),
                        darkMultiplier,
                        esp.shaderFillColorMode,
                        esp.shaderFillColor,
                        1.0F
                );
            }
            rendered = true;
        }

        if (esp.shaderOutline.get().booleanValue()) {
            // The outline radius is at least 0.5. This layer takes its colour mode and colour from
            // the shadow colour settings.
            float outlineRadius = Math.max(0.5F, esp.shaderOutlineWidth.get().floatValue());
            blurShaderMask(esp, esp.shaderMask, esp.shaderEffectBuffer, outlineRadius, width, height);
            drawShaderGradient(
                    esp,
                    esp.shaderEffectBuffer,
                    dst,
                    width,
                    height,
                    EspColorUtil.alpha255(esp.shaderOutlineAlpha.get().floatValue()),
                    darkMultiplier,
                    esp.shaderShadowColorMode,
                    esp.shaderShadowColor,
                    esp.shaderOutlineIntensity.get().floatValue()
            );
            rendered = true;
        }

        return rendered;
    }

    /**
     * Runs two fullscreen passes. The first reads the input into the blur buffer, and the second
     * reads the blur buffer into the output. The two calls differ only in their last two uniform
     * values, 1,0 then 0,1. Both passes also bind the original input as u_Mask. The radius is
     * capped at 63, so a request of 80 blurs with 63.
     */
    private static void blurShaderMask(ESP esp, RenderTarget input, RenderTarget output, float radius, int width, int height) {
        // Each target is cleared before it is drawn into, because the buffers are reused across
        // layers and frames.
        clearFramebuffer(esp.shaderBlurBuffer);
        ShaderEspBlurUniforms.update(width, height, Math.min(radius, 63.0F), 1.0F, 0.0F);
        FullScreenRenderer.begin("LoVisual Fullscreen Pass")
                .attachment(esp.shaderBlurBuffer.getColorTextureView())
                .pipeline(LoVisualRenderPipelines.SHADER_ESP_SHADOW)
                .uniform("ShaderEspBlur", ShaderEspBlurUniforms.get())
                .sampler("u_Texture", input.getColorTextureView(), getShaderEspSampler())
                .sampler("u_Mask", input.getColorTextureView(), getShaderEspSampler())
                .end();

        clearFramebuffer(output);
        ShaderEspBlurUniforms.update(width, height, Math.min(radius, 63.0F), 0.0F, 1.0F);
        FullScreenRenderer.begin("LoVisual Fullscreen Pass")
                .attachment(output.getColorTextureView())
                .pipeline(LoVisualRenderPipelines.SHADER_ESP_SHADOW)
                .uniform("ShaderEspBlur", ShaderEspBlurUniforms.get())
                .sampler("u_Texture", esp.shaderBlurBuffer.getColorTextureView(), getShaderEspSampler())
                .sampler("u_Mask", input.getColorTextureView(), getShaderEspSampler())
                .end();
    }

    /**
     * Resolves the colour from the mode, attaches the pass alpha, and draws one fullscreen
     * gradient pass into dst. The override flag is 1 only for Theme or Custom mode. Otherwise the
     * shader receives 0 along with white.
     */
    private static void drawShaderGradient(ESP esp, RenderTarget input, GpuTextureView dst, int width, int height, int alpha, float darkMultiplier, ModeValue colorMode, RGBColorValue customColor, float intensity) {
        int rgb = resolveShaderColor(colorMode, customColor);
        boolean overrideColor = usesShaderOverrideColor(colorMode);
        int passColor = EspColorUtil.withAlpha(rgb, alpha);

        // The first four values describe a rectangle from 0,0 spanning the full width and height.
        // Intensity is clamped to the range 0 to 4.
        ShaderEspGradientUniforms.update(
                0.0F,
                0.0F,
                width,
                height,
                passColor,
                darkMultiplier,
                overrideColor ? 1.0F : 0.0F,
                Math.max(0.0F, Math.min(4.0F, intensity))
        );
        FullScreenRenderer.begin("LoVisual Fullscreen Pass")
                .attachment(dst)
                .pipeline(LoVisualRenderPipelines.SHADER_ESP_GRADIENT)
                .uniform("ShaderEspGradient", ShaderEspGradientUniforms.get())
                .sampler("u_Texture", input.getColorTextureView(), getShaderEspSampler())
                .end();
    }

    /**
     * Draws the smoke fill from the mask. Unlike the gradient path, the fill alpha is passed as a
     * clamped 0 to 1 fraction rather than converted to 0 to 255. Three smoke colours are derived
     * from the one resolved colour, using indices 0, 1 and 2.
     */
    private static void drawShaderSmoke(ESP esp, RenderTarget input, GpuTextureView dst, int width, int height) {
        int rgb = resolveShaderColor(esp.shaderFillColorMode, esp.shaderFillColor);
        boolean overrideColor = usesShaderOverrideColor(esp.shaderFillColorMode);

        ShaderEspSmokeUniforms.update(
                0.0F,
                0.0F,
                width,
                height,
                EspColorUtil.shaderSmokeTime(),
                esp.shaderSmokeScale.get().floatValue(),
                esp.shaderSmokeSpeed.get().floatValue(),
                EspColorUtil.clamp01(esp.shaderFillAlpha.get().floatValue()),
                esp.shaderSmokeOctaves.get().intValue(),
                esp.shaderSmokeContrast.get().floatValue(),
                overrideColor ? 1.0F : 0.0F,
                1.0F,
                EspColorUtil.deriveSmokeColor(rgb, 0),
                EspColorUtil.deriveSmokeColor(rgb, 1),
                EspColorUtil.deriveSmokeColor(rgb, 2)
        );
        FullScreenRenderer.begin("LoVisual Fullscreen Pass")
                .attachment(dst)
                .pipeline(LoVisualRenderPipelines.SHADER_ESP_SMOKE)
                .uniform("ShaderEspSmoke", ShaderEspSmokeUniforms.get())
                .sampler("u_Texture", input.getColorTextureView(), getShaderEspSampler())
                .end();
    }

    /**
     * Creates the sampler once and caches it in the static field. Clamp-to-edge addressing keeps
     * blur samples at the screen border from wrapping to the opposite side, and linear filtering
     * applies to both minification and magnification.
     */
    private static GpuSampler getShaderEspSampler() {
        if (shaderEspSampler != null) return shaderEspSampler;

        shaderEspSampler = RenderSystem.getDevice().createSampler(
                AddressMode.CLAMP_TO_EDGE,
                AddressMode.CLAMP_TO_EDGE,
                FilterMode.LINEAR,
                FilterMode.LINEAR,
                1,
                OptionalDouble.empty()
        );
        return shaderEspSampler;
    }

    /**
     * Does nothing for a null target or one without a colour texture. Otherwise it clears the
     * colour texture to fully transparent black.
     */
    private static void clearFramebuffer(RenderTarget framebuffer) {
        if (framebuffer == null || framebuffer.getColorTexture() == null) return;

        RenderSystem.getDevice().createCommandEncoder().clearColorTexture(
                framebuffer.getColorTexture(),
                new Vector4f(0.0F, 0.0F, 0.0F, 0.0F)
        );
    }

    /**
     * Mode names are compared without regard to case. Theme gives the theme accent colour and
     * Custom gives the custom colour, both without alpha. Every other case gives white, for
     * example a null mode, an unknown mode, or Custom with a null colour.
     */
    private static int resolveShaderColor(ModeValue mode, RGBColorValue customColor) {
        if (mode != null) {
            String value = mode.get();
            if ("Theme".equalsIgnoreCase(value)) {
                return Theme.theme().accent() & 0x00FFFFFF;
            }
            if ("Custom".equalsIgnoreCase(value) && customColor != null) {
                return customColor.getArgb() & 0x00FFFFFF;
            }
        }
        return 0x00FFFFFF;
    }

    /**
     * True exactly for the Theme and Custom modes. Note that Custom with a null colour still
     * reports true while resolving to white.
     */
    private static boolean usesShaderOverrideColor(ModeValue mode) {
        if (mode == null) return false;
        String value = mode.get();
        return "Theme".equalsIgnoreCase(value) || "Custom".equalsIgnoreCase(value);
    }
}
