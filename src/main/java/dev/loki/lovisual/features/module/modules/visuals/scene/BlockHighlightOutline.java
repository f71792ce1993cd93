/*
 * Builds the three highlight looks for a block shape that is already in world space: filled
 * gradient boxes, edge ribbons, and boxes drawn with a shader. Each method asks the renderer for a
 * batch and returns without drawing when it gets null. It then walks the shape's boxes or edges
 * and hands the vertices to the shared geometry helper. Colours come from BlockHighlightColors,
 * which is sampled at world positions so gradients follow space rather than each box. The shader
 * method also loads its colour and time uniforms before it opens its batch.
 */
package dev.loki.lovisual.features.module.modules.visuals.scene;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.renderer.Renderer3DBatchBindings;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;
import dev.loki.lovisual.render.engine.uniform.impl.world.liquid.WaterHighlightUniforms;
import dev.loki.lovisual.util.time.GameClock;

import net.minecraft.world.phys.shapes.VoxelShape;

final class BlockHighlightOutline {
    /**
     * Each box is pushed outward by this amount on every side, so its faces sit just outside the
     * block's own surfaces rather than on them.
     */
    private static final double GEOMETRY_EXPAND = 0.0025;

    void renderBoxes(Renderer3D renderer, VoxelShape worldShape, boolean depthTest, BlockHighlightColors colors,
                     BlockHighlightGeometry geometry, BlockHighlight.ColorMode colorMode,
                     int speed, int primary, int secondary) {
        // With depth testing the batch uses the depth-aware pipeline in pre-depth mode; without it
        // the highlight draws through other geometry.
        MeshBuilder mesh = renderer.batch(
                depthTest ? LoVisualRenderPipelines.WORLD_COLORED_DEPTH : LoVisualRenderPipelines.WORLD_COLORED,
                depthTest ? Renderer3D.DepthMode.PRE_DEPTH : Renderer3D.DepthMode.NONE
        );
        if (mesh == null) {
            return;
        }
        worldShape.forAllBoxes((minX, minY, minZ, maxX, maxY, maxZ) -> {
            double x1 = minX - GEOMETRY_EXPAND;
            double y1 = minY - GEOMETRY_EXPAND;
            double z1 = minZ - GEOMETRY_EXPAND;
            double x2 = maxX + GEOMETRY_EXPAND;
            double y2 = maxY + GEOMETRY_EXPAND;
            double z2 = maxZ + GEOMETRY_EXPAND;
            // The colour is sampled separately at all eight expanded corners, and addGradientBox
            // blends between them. Boxes that meet therefore show a continuous gradient across the
            // whole shape.
            int c000 = colors.outlineAt(x1, y1, z1, colorMode, speed, primary, secondary);
            int c001 = colors.outlineAt(x1, y1, z2, colorMode, speed, primary, secondary);
            int c010 = colors.outlineAt(x1, y2, z1, colorMode, speed, primary, secondary);
            int c011 = colors.outlineAt(x1, y2, z2, colorMode, speed, primary, secondary);
            int c100 = colors.outlineAt(x2, y1, z1, colorMode, speed, primary, secondary);
            int c101 = colors.outlineAt(x2, y1, z2, colorMode, speed, primary, secondary);
            int c110 = colors.outlineAt(x2, y2, z1, colorMode, speed, primary, secondary);
            int c111 = colors.outlineAt(x2, y2, z2, colorMode, speed, primary, secondary);
            geometry.addGradientBox(mesh, x1, y1, z1, x2, y2, z2, c000, c001, c010, c011, c100, c101, c110, c111);
        });
    }

    void renderLines(Renderer3D renderer, VoxelShape worldShape, boolean depthTest, float lineWidth,
                     BlockHighlightColors colors, BlockHighlightGeometry geometry,
                     BlockHighlight.ColorMode colorMode, int speed, int primary, int secondary) {
        MeshBuilder mesh = renderer.batch(
                depthTest ? LoVisualRenderPipelines.WORLD_COLORED_DEPTH : LoVisualRenderPipelines.WORLD_COLORED,
                depthTest ? Renderer3D.DepthMode.PRE_DEPTH : Renderer3D.DepthMode.NONE
        );
        if (mesh == null) {
            return;
        }
        // The overlap depends on the depth mode. With depth testing it grows with line width but
        // has a floor, for example width 2 gives 0.006 and width 0.3 gives the floor of 0.0015.
        // Without depth testing it is a fixed 0.0008.
        double overlap = depthTest ? Math.max(0.0015, lineWidth * 0.003) : 0.0008;
        worldShape.forAllEdges((x1, y1, z1, x2, y2, z2) -> {
            // Each edge gets one colour at each endpoint, so a ribbon fades along its length when
            // the colour mode varies over space.
            int c1 = colors.outlineAt(x1, y1, z1, colorMode, speed, primary, secondary);
            int c2 = colors.outlineAt(x2, y2, z2, colorMode, speed, primary, secondary);
            geometry.addEdgeRibbon(mesh, x1, y1, z1, x2, y2, z2, overlap, c1, c2, lineWidth);
        });
    }

    void renderShader(Renderer3D renderer, VoxelShape worldShape, BlockHighlight.ShaderStyle style,
                      BlockHighlightColors colors, BlockHighlightGeometry geometry,
                      int primary, int secondary) {
        // Any style other than SCAN_LINES or HOLOGRAM falls back to the water-caustic pipeline.
        RenderPipeline pipeline = switch (style) {
            case SCAN_LINES -> LoVisualRenderPipelines.WORLD_BLOCK_HIGHLIGHT_SCANLINES;
            case HOLOGRAM -> LoVisualRenderPipelines.WORLD_BLOCK_HIGHLIGHT_HOLOGRAM;
            default -> LoVisualRenderPipelines.WORLD_BLOCK_HIGHLIGHT_WATERCAUSTIC;
        };

        // Time is passed in seconds from the game clock so the shader can animate.
        float time = (float) GameClock.millis() / 1000f;
        // Colour channels are normalised from 0 to 255 down to 0 to 1. The uniforms are updated
        // before the batch is requested, so the bindings built next carry this frame's values.
        WaterHighlightUniforms.update(
                colors.red(primary) / 255f,
                colors.green(primary) / 255f,
                colors.blue(primary) / 255f,
                colors.alpha(primary) / 255f,
                colors.red(secondary) / 255f,
                colors.green(secondary) / 255f,
                colors.blue(secondary) / 255f,
                colors.alpha(secondary) / 255f,
                time
        );

        Renderer3DBatchBindings bindings = Renderer3DBatchBindings.none()
                .withUniform("WaterData", WaterHighlightUniforms.get());
        // Shader highlights always use DepthMode.NONE and ignore any depth-test setting.
        MeshBuilder mesh = renderer.batch(pipeline, Renderer3D.DepthMode.NONE, bindings);
        if (mesh == null) {
            return;
        }

        worldShape.forAllBoxes((minX, minY, minZ, maxX, maxY, maxZ) -> {
            double x1 = minX - GEOMETRY_EXPAND;
            double y1 = minY - GEOMETRY_EXPAND;
            double z1 = minZ - GEOMETRY_EXPAND;
            double x2 = maxX + GEOMETRY_EXPAND;
            double y2 = maxY + GEOMETRY_EXPAND;
            double z2 = maxZ + GEOMETRY_EXPAND;
            // Only positions go to addTexturedBox, because this path takes its colour from the
            // uniforms rather than from per-vertex colours.
            geometry.addTexturedBox(mesh, x1, y1, z1, x2, y2, z2);
        });
    }
}
