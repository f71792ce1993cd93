package dev.loki.lovisual;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.svg.model.SvgRenderOptions;
import dev.loki.lovisual.render.helpers.clip.ClipFunction;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class Renderer2DTest {
    @Test
    void aHudLayerDrawingRoundedRectsBlurAnIconAndARoundedClipShowsItsDrawsInTheFrameLine() throws Exception {
        int[] frames = {0};
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("lovisual", "test_panel"), (ctx, delta) -> {
            // Drawn from the second frame on, so the first shows what the HUD draws without it.
            if (++frames[0] < 2) return;
            Renderer2D r = Renderer2D.COLOR;
            r.begin();
            r.blurRect(10, 10, 120, 40, 8f, 20f, 1f, 0.8f, 0x20FFFFFF);
            r.roundedRect(10, 10, 120, 40, 8f, 0x80101018);
            r.roundedRect(14, 14, 30, 30, 6f, 0xFF4060FF);
            r.svg("check", 20, 20, 16, 16, SvgRenderOptions.overrideColor(0xFFFFFFFF));
            r.render();
            r.begin();
            ClipFunction.pushRoundedRect(10, 60, 120, 40, 8f, 8f, 0f, 0f);
            r.roundedRect(0, 50, 200, 100, 4f, 0xFF4060FF);
            ClipFunction.pop();
            r.render();
        });

        String out = LauncherStartTest.launch("frame\nframe\nquit\n");

        // Blur (3 down + 2 up Kawase passes, then the frosted rect), both rounded rects in one draw,
        // and the icon's quads; the clipped rect, and the clip's shape twice: marking the stencil,
        // then putting it back.
        assertEquals(5, LauncherStartTest.addedInFrame2(out, "ui_blur")[0], out);
        assertArrayEquals(new long[] {1, 4}, LauncherStartTest.addedInFrame2(out, "ui_blur_batch"), out);
        assertArrayEquals(new long[] {2, 12}, LauncherStartTest.addedInFrame2(out, "ui_rounded_batch"), out);
        assertArrayEquals(new long[] {2, 8}, LauncherStartTest.addedInFrame2(out, "ui_rounded_corners_batch"), out);
        assertEquals(1, LauncherStartTest.addedInFrame2(out, "ui_colored")[0], out);
        // The UI's pipelines neither test nor write depth, so they draw into colour-only targets.
        assertFalse(out.contains("wants a depth texture"), out);
    }
}
