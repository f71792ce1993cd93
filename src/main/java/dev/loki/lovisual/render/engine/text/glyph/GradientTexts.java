/*
 * Holds the drawing logic behind CustomTextRenderer, working directly on its font, mesh, scale and
 * fontScale fields. Draw paths run inside the renderer's autoRun and ensureMeshStarted, so they
 * append to the current batch or open one. With shadow on, the shadow glyphs are emitted first at
 * an offset, then the main glyphs, and only the main width is returned. submitMesh runs from end
 * and picks one of four pipelines from the liquid-glass flag and whether the font is MSDF.
 */
package dev.loki.lovisual.render.engine.text.glyph;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.optimize.OptimizeState;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.text.backend.placement.TextPlacementMode;
import dev.loki.lovisual.render.engine.text.font.Font;
import dev.loki.lovisual.render.engine.text.glyph.custom.HorizontalFade;
import dev.loki.lovisual.render.engine.text.render.TextRenderSystem;
import dev.loki.lovisual.render.helpers.clip.ScissorFunction;

final class GradientTexts {
    private GradientTexts() {
    }

    /**
     * The shadow alpha is scaled by either the main color's alpha or the mesh alpha. With a base
     * of 180 and a main alpha of 128, the shadow draws at (int)(180 × 128 / 255) = 90. The shadow
     * run's width is discarded.
     */
    static double shadowPass(CustomTextRenderer renderer, RenderColor mainColor, boolean keepMainColorAlpha, CustomTextRenderer.GlyphRun shadowRun, CustomTextRenderer.GlyphRun mainRun) {
        int prevA = CustomTextRenderer.SHADOW_COLOR.a;
        // Callers that pass false may give a null mainColor, since it is then never read. A mesh
        // alpha of 0.5 turns 180 into 90.
        double alphaScale = keepMainColorAlpha ? mainColor.a / 255.0 : renderer.mesh.alpha;
        CustomTextRenderer.SHADOW_COLOR.a = (int) (prevA * alphaScale);
        shadowRun.run();
        double width = mainRun.run();
        CustomTextRenderer.SHADOW_COLOR.a = prevA;
        return width;
    }

    static double drawText(CustomTextRenderer renderer, String text, double x, double y, RenderColor color, boolean shadow) {
        // With fontScale 1.5 and scale 3, the shadow sits 3 units right of and below the text.
        double shadowOffset = renderer.fontScale * renderer.scale / 1.5;

        if (shadow) {
            return shadowPass(
                renderer,
                color,
                true,
                () -> renderer.font.render(renderer.mesh, text, x + shadowOffset, y + shadowOffset, CustomTextRenderer.SHADOW_COLOR, renderer.scale / 1.5),
                () -> renderer.font.render(renderer.mesh, text, x, y, color, renderer.scale / 1.5)
            );
        }

        return renderer.font.render(renderer.mesh, text, x, y, color, renderer.scale / 1.5);
    }

    static void submitMesh(CustomTextRenderer renderer) {
        boolean msdf = renderer.font.isMsdf();
        // Liquid glass and MSDF each switch the pipeline independently, giving four combinations.
        RenderPipeline pipeline = renderer.liquidGlassText
            ? msdf
                ? LoVisualRenderPipelines.UI_TEXT_LIQUID_GLASS_MSDF
                : LoVisualRenderPipelines.UI_TEXT_LIQUID_GLASS
            : msdf ? LoVisualRenderPipelines.UI_TEXT_MSDF : LoVisualRenderPipelines.UI_TEXT;
        TextRenderSystem.submitGlyphMesh(renderer.liquidGlassText ? "LoVisual UI Liquid Glass Text" : "LoVisual UI Text", renderer.font, renderer.mesh, pipeline, TextPlacementMode.UI);
    }

    /**
     * The shadow is drawn in flat SHADOW_COLOR rather than the gradient, and its alpha follows the
     * mesh alpha.
     */
    static double gradient(CustomTextRenderer renderer, String text, double x, double y, Font.GlyphGradient gradient, boolean shadow) {
        return renderer.autoRun(() -> {
            renderer.ensureMeshStarted();

            if (shadow) {
                return renderer.shadowPass(
                    null,
                    false,
                    shadowGlyphs(renderer, text, x, y),
                    () -> renderer.font.renderGradient(renderer.mesh, text, x, y, renderer.scale / 1.5, gradient)
                );
            }

            return renderer.font.renderGradient(renderer.mesh, text, x, y, renderer.scale / 1.5, gradient);
        });
    }

    static double quadGradient(CustomTextRenderer renderer, String text, double x, double y, Font.GlyphQuadGradient gradient, boolean shadow) {
        return renderer.autoRun(() -> {
            renderer.ensureMeshStarted();

            if (shadow) {
                return renderer.shadowPass(
                    null,
                    false,
                    shadowGlyphs(renderer, text, x, y),
                    () -> renderer.font.renderQuadGradient(renderer.mesh, text, x, y, renderer.scale / 1.5, gradient)
                );
            }

            return renderer.font.renderQuadGradient(renderer.mesh, text, x, y, renderer.scale / 1.5, gradient);
        });
    }

    static double horizontalFade(CustomTextRenderer renderer, String text, double x, double y, RenderColor color, double clipMinX, double clipMaxX, double fadeStartX, double fadeEndX, boolean shadow) {
        // Under lean HUD the fade is skipped and the text is drawn in a single color. The clip and
        // fade bounds go unused here.
        if (OptimizeState.isLeanHud()) {
            return renderer.autoRun(() -> {
                renderer.ensureMeshStarted();
                return drawText(renderer, text, x, y, color, shadow);
            });
        }

        return renderer.autoRun(() -> {
            renderer.ensureMeshStarted();

            double glyphScale = renderer.scale / 1.5;
            // The fade gradient is built from the clip and fade bounds at the current glyph scale.
            Font.GlyphGradient mainGradient = HorizontalFade.gradient(renderer.font, color, clipMinX, clipMaxX, fadeStartX, fadeEndX, glyphScale);

            if (shadow) {
                // The shadow gets its own fade gradient in SHADOW_COLOR, so it fades across the
                // same bounds as the main text.
                Font.GlyphGradient shadowGradient = HorizontalFade.gradient(renderer.font, CustomTextRenderer.SHADOW_COLOR, clipMinX, clipMaxX, fadeStartX, fadeEndX, glyphScale);
                // color is passed but keepMainColorAlpha is false, so the shadow alpha follows the
                // mesh alpha.
                return renderer.shadowPass(
                    color,
                    false,
                    () -> renderer.font.renderGradient(renderer.mesh, text, x + renderer.fontScale * glyphScale, y + renderer.fontScale * glyphScale, glyphScale, shadowGradient),
                    () -> renderer.font.renderGradient(renderer.mesh, text, x, y, glyphScale, mainGradient)
                );
            }

            return renderer.font.renderGradient(renderer.mesh, text, x, y, glyphScale, mainGradient);
        });
    }

    static double horizontalFadeClipped(CustomTextRenderer renderer, String text, double x, double y, RenderColor color, double clipMinX, double clipMaxX, double fadeStartX, double fadeEndX, boolean shadow) {
        // The batch is opened first because getHeight reads the selected font only while building;
        // otherwise it would measure the base font.
        boolean wasBuilding = renderer.building;
        if (!wasBuilding) renderer.begin();

        boolean clipped = false;
        try {
            // An inverted clip range clamps to zero width. For example, clipMinX 100 and clipMaxX
            // 80 give 0. The scissor covers one line of height, starting at y.
            double width = Math.max(0, clipMaxX - clipMinX);
            double height = Math.max(0, renderer.getHeight(shadow));
            // clipped records whether the push took effect, so pop runs only after a successful
            // push.
            clipped = ScissorFunction.pushRaw((float) clipMinX, (float) y, (float) width, (float) height);
            return horizontalFade(renderer, text, x, y, color, clipMinX, clipMaxX, fadeStartX, fadeEndX, shadow);
        } finally {
            if (clipped) ScissorFunction.pop();
            // The batch is ended here only if this call opened it, so an outer batch stays open.
            if (!wasBuilding) renderer.end();
        }
    }

    /**
     * The offset and scale are captured when this is called, which is after autoRun has opened a
     * batch and applied the selection.
     */
    private static CustomTextRenderer.GlyphRun shadowGlyphs(CustomTextRenderer renderer, String text, double x, double y) {
        double shadowOffset = renderer.fontScale * renderer.scale / 1.5;
        double glyphScale = renderer.scale / 1.5;
        return () -> renderer.font.render(renderer.mesh, text, x + shadowOffset, y + shadowOffset, CustomTextRenderer.SHADOW_COLOR, glyphScale);
    }
}
