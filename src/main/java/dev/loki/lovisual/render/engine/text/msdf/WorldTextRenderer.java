/*
 * Draws camera-facing text in the world with the bitmap atlases of a CustomTextRenderer's face.
 * One CustomFontSet is cached per face and always asked for the atlas picked for GLYPH_SIZE, so
 * all world text of a face shares one atlas. drawBillboard builds right and down axes from the
 * camera rotation, scaled by worldScale, and passes them to GlyphFont.renderPlane, which places
 * text units in blocks; measureWidth supplies the width used to centre. Renderers that are not
 * CustomTextRenderer can be measured but are not drawn.
 */
package dev.loki.lovisual.render.engine.text.msdf;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.text.font.FontFace;
import dev.loki.lovisual.render.engine.text.glyph.CustomTextRenderer;
import dev.loki.lovisual.render.engine.text.glyph.GlyphFont;
import dev.loki.lovisual.render.engine.text.glyph.custom.CustomFontSet;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3f;

import java.util.HashMap;
import java.util.Map;

/**
 * Text drawn in the world as a billboard facing the camera, into a Renderer3D batch on the world
 * text pipelines. One text unit is worldScale blocks.
 */
public final class WorldTextRenderer {
    /** Atlas size the world glyphs are taken from (sharp at close range). */
    private static final double GLYPH_SIZE = 2;
    /**
     * Atlases for world text, kept apart from any other sets; only touched inside the synchronized
     * font method.
     */
    private static final Map<FontFace, CustomFontSet> SETS = new HashMap<>();

    private WorldTextRenderer() {
    }

    /**
     * Immutable; each with method returns a copy with one field changed.
     */
    public record Options(RenderColor color, boolean centered, boolean shadow, double worldScale,
                          double offsetX, double offsetY, Renderer3D.DepthMode depthMode) {
        public static Options defaults() {
            // Opaque white, centred, no shadow, 0.025 blocks per unit (a 9-unit line is about
            // 0.225 blocks), no offset, MAIN depth.
            return new Options(new RenderColor(0xFFFFFFFF), true, false, 0.025, 0, 0, Renderer3D.DepthMode.MAIN);
        }

        public Options withColor(RenderColor color) {
            return new Options(color, centered, shadow, worldScale, offsetX, offsetY, depthMode);
        }

        public Options withCentered(boolean centered) {
            return new Options(color, centered, shadow, worldScale, offsetX, offsetY, depthMode);
        }

        public Options withShadow(boolean shadow) {
            return new Options(color, centered, shadow, worldScale, offsetX, offsetY, depthMode);
        }

        public Options withWorldScale(double worldScale) {
            return new Options(color, centered, shadow, worldScale, offsetX, offsetY, depthMode);
        }

        /** Offset in blocks along the billboard's right and up axes. */
        public Options withOffset(double offsetX, double offsetY) {
            return new Options(color, centered, shadow, worldScale, offsetX, offsetY, depthMode);
        }

        public Options withDepthMode(Renderer3D.DepthMode depthMode) {
            return new Options(color, centered, shadow, worldScale, offsetX, offsetY, depthMode);
        }
    }

    /** Width in blocks. */
    public static double measureWidth(TextRenderer textRenderer, String text, Options options) {
        if (textRenderer == null || text == null || text.isEmpty()) return 0;
        GlyphFont font = font(textRenderer);
        // The shadow adds one unit for its offset; renderers without a glyph font are measured by
        // their own getWidth.
        double units = font != null ? font.getWidth(text, text.length()) + (options.shadow() ? 1 : 0)
                : textRenderer.getWidth(text, options.shadow());
        return units * options.worldScale();
    }

    public static void drawBillboard(Renderer3D renderer, TextRenderer textRenderer, String text, Vec3 anchor, Options options) {
        GlyphFont font = font(textRenderer);
        // A renderer that is not a CustomTextRenderer gives a null font, so nothing is drawn.
        if (renderer == null || font == null || text == null || text.isEmpty()) return;
        // NONE takes the WORLD_TEXT pipeline, any other mode the depth-tested one; the mode is
        // also passed to the batch.
        RenderPipeline pipeline = options.depthMode() == Renderer3D.DepthMode.NONE
                ? LoVisualRenderPipelines.WORLD_TEXT : LoVisualRenderPipelines.WORLD_TEXT_DEPTH;
        MeshBuilder mesh = renderer.batchTextured(pipeline, font.getTexture().getTextureView(), font.getTexture().getSampler(), options.depthMode());
        if (mesh == null) return;
        Quaternionf rotation = Minecraft.getInstance().gameRenderer.mainCamera().rotation();
        double s = options.worldScale();
        // Camera axes in world space, each scaled so one text unit spans s blocks; down is the
        // rotated -Y so text y grows downward on screen.
        Vector3f right = rotation.transform(new Vector3f(1, 0, 0)).mul((float) s);
        Vector3f down = rotation.transform(new Vector3f(0, -1, 0)).mul((float) s);
        // measureWidth is in blocks, so dividing by s returns units: 40 units at s = 0.025 is 1
        // block, giving x = -20.
        double x = options.centered() ? -measureWidth(textRenderer, text, options) / s / 2 : 0;
        // Centres the line vertically on the anchor.
        double y = -font.height() / 2;
        // Offsets are in blocks while right and down already carry s, hence the division; offsetY
        // goes up, so it is subtracted along down.
        Vector3d origin = new Vector3d(anchor.x, anchor.y, anchor.z)
                .add(new Vector3d(right).mul(options.offsetX() / s)).sub(new Vector3d(down).mul(options.offsetY() / s));
        if (options.shadow()) {
            // Shadow alpha is SHADOW_COLOR's alpha scaled by the text alpha: 255 and 128 give 128.
            RenderColor shadow = new RenderColor(CustomTextRenderer.SHADOW_COLOR.getPacked() & 0xFFFFFF
                    | (CustomTextRenderer.SHADOW_COLOR.a * options.color().a / 255) << 24);
            // The shadow is appended first, one unit right and down, so the main text follows it
            // in the same mesh.
            font.renderPlane(mesh, text, x + 1, y + 1, shadow, origin, right, down);
        }
        font.renderPlane(mesh, text, x, y, options.color(), origin, right, down);
    }

    private static synchronized GlyphFont font(TextRenderer textRenderer) {
        if (!(textRenderer instanceof CustomTextRenderer custom)) return null;
        // GLYPH_SIZE 2 asks for 9 * 2 * 2 = 36 px, which picks the 36 px atlas.
        return SETS.computeIfAbsent(custom.fontFace, CustomFontSet::new).prepare(GLYPH_SIZE, false).font();
    }
}
