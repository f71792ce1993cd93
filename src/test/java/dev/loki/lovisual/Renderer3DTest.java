/*
 * Exercises Renderer3D batching inside a world render phase. A listener on the END_MAIN level
 * event begins the renderer, adds two line squares at width 2 and one at width 4, then calls tris
 * and render. The test launches one frame and reads its draw line to see how the squares were
 * batched, and checks that batch returns null once the phase is over.
 */
package dev.loki.lovisual;

import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.platform.CompareOp;

import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class Renderer3DTest {
    /**
     * One renderer is shared by the listener and the assertions, so the test can still ask it for
     * a batch after the frame has ended.
     */
    private final Renderer3D renderer = new Renderer3D(LoVisualRenderPipelines.WORLD_COLORED_LINES, LoVisualRenderPipelines.WORLD_COLORED);

    /** Draws a line square in the given width, so the batch key includes the line width. */
    private void square(float width) {
        RenderState.lineWidth = width;
        MeshBuilder lines = renderer.batch(LoVisualRenderPipelines.WORLD_COLORED_LINES, Renderer3D.DepthMode.NONE);
        lines.ensureCapacity(4, 8);
        int[] v = new int[4];
        // The low bit of i gives x and the high bit gives z, so v[0] to v[3] are (0,0), (1,0),
        // (0,1) and (1,1), all at height 64.
        for (int i = 0; i < 4; i++) v[i] = lines.vec3(i & 1, 64, i >> 1).color(255, 255, 255, 255).next();
        // The edges run 0-1, 1-3, 3-2, 2-0, which goes around the square instead of across its
        // diagonal.
        lines.line(v[0], v[1]);
        lines.line(v[1], v[3]);
        lines.line(v[3], v[2]);
        lines.line(v[2], v[0]);
        // The width is put back to 1 so it does not leak into later batches.
        RenderState.lineWidth = 1f;
    }

    @Test
    void aWorldPhaseDrawsEachBatchOnceAndTheFrameLineCountsIt() throws Exception {
        LevelRenderEvents.END_MAIN.register(context -> {
            renderer.begin();
            square(2f);
            square(2f);
            square(4f);
            renderer.tris();
            renderer.render(context.poseStack());
        });
        String out = LauncherStartTest.launch("frame\nquit\n");
        assertTrue(out.contains("precompiled " + LoVisualRenderPipelines.all().size() + " pipelines"), out);
        // The two width-2 squares merge into one draw and the width-4 square gets its own, which
        // gives 2 draws and 12 vertices at 4 per square.
        assertTrue(out.contains("frame 1 drew lovisual:pipeline/world_colored_lines 2 draws/12 vertices"), out);
        assertFalse(out.contains("pipeline/world_colored "), out);
        assertNull(renderer.batch(LoVisualRenderPipelines.WORLD_COLORED, Renderer3D.DepthMode.NONE), "no batches outside a phase");
        assertFalse(out.contains("wants a depth texture"), out);
        // The depth-tested variant keeps its test, without writing depth.
        assertEquals(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, false),
                LoVisualRenderPipelines.WORLD_COLORED_LINES_DEPTH.getDepthStencilState());
    }
}
