/*
 * Writes the window size and elapsed time into a uniform block on each call, then draws one
 * full-screen pass over the game's main target with the aurora or waves pipeline.
 */
package dev.loki.lovisual.render.engine.postprocess.render;

import com.mojang.blaze3d.buffers.Std140Builder;

import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.FullScreenRenderer;

import net.minecraft.client.Minecraft;

/**
 * Draws the animated full-screen menu background (aurora curtains or waves) into the main target.
 * The MenuBackground block is (width px, height px, time s); time runs from the first draw.
 */
public final class MenuBackgroundRenderer {
    private static final String UNIFORM_NAME = "LoVisual - MenuBackground UBO";
    /**
     * 16 bytes covers the three floats (12 bytes) written below, padded to a 16-byte multiple.
     */
    private static final int SIZE = 16;
    private static long startNanos = -1L;

    private MenuBackgroundRenderer() {
    }

    public static void render(Minecraft mc, boolean aurora) {
        if (mc == null) return;
        int w = mc.getWindow().getWidth();
        int h = mc.getWindow().getHeight();
        // A minimised or zero-sized window draws nothing and does not start the clock.
        if (w <= 0 || h <= 0) return;
        // The clock starts on the first real draw, so time begins at 0; a draw 1.5e9 ns later
        // gives time 1.5.
        if (startNanos < 0L) startNanos = System.nanoTime();
        float time = (System.nanoTime() - startNanos) / 1_000_000_000f;
        LoVisualRenderSystem.uniforms().write(UNIFORM_NAME, SIZE, 2,
                buffer -> Std140Builder.intoBuffer(buffer).putFloat(w).putFloat(h).putFloat(time));
        FullScreenRenderer.begin("LoVisual Menu Background")
                .attachment(mc.gameRenderer.mainRenderTarget())
                .pipeline(aurora ? LoVisualRenderPipelines.MENU_BACKGROUND_AURORA : LoVisualRenderPipelines.MENU_BACKGROUND_WAVES)
                .uniform("MenuBackground", LoVisualRenderSystem.uniforms().current(UNIFORM_NAME))
                .end();
    }
}
