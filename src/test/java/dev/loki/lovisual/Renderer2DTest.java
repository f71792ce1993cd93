package dev.loki.lovisual;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.svg.model.SvgRenderOptions;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class Renderer2DTest {
    @Test
    void aHudLayerDrawingRoundedRectsBlurAndAnIconShowsItsDrawsInTheFrameLine() throws Exception {
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("lovisual", "test_panel"), (ctx, delta) -> {
            Renderer2D r = Renderer2D.COLOR;
            r.begin();
            r.blurRect(10, 10, 120, 40, 8f, 20f, 1f, 0.8f, 0x20FFFFFF);
            r.roundedRect(10, 10, 120, 40, 8f, 0x80101018);
            r.roundedRect(14, 14, 30, 30, 6f, 0xFF4060FF);
            r.svg("check", 20, 20, 16, 16, SvgRenderOptions.overrideColor(0xFFFFFFFF));
            r.render();
        });

        String out = LauncherStartTest.launch("frame\nquit\n");

        String frame = out.lines().filter(l -> l.startsWith("frame 1")).findFirst().orElse(out);
        // Blur (3 down + 2 up Kawase passes, then the frosted rect), both rounded rects in one draw,
        // and the icon's quads.
        assertTrue(frame.contains("lovisual:pipeline/ui_blur 5 draws"), frame);
        assertTrue(frame.contains("lovisual:pipeline/ui_blur_batch 1 draw/4 vertices"), frame);
        assertTrue(frame.contains("lovisual:pipeline/ui_rounded_batch 1 draw/8 vertices"), frame);
        assertTrue(frame.contains("lovisual:pipeline/ui_colored 1 draw/"), frame);
    }
}
