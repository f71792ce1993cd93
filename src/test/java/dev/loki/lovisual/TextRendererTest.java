/*
 * Tests how the text renderer measures width, falls back to another face for missing glyphs and
 * looks up fonts by family. It then draws text in a HUD layer and counts the glyph vertices the
 * launcher reports. The first three tests call the renderer directly; the last one launches the
 * client for two frames.
 */
package dev.loki.lovisual;

import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TextRendererTest {
    @Test
    void widthIsZeroForEmptyTextAndGrowsWithTheText() {
        TextRenderer tr = TextRenderer.get();
        assertEquals(0, tr.getWidth("", false));
        double hello = tr.getWidth("Hello", false);
        assertTrue(hello > 0);
        assertTrue(tr.getWidth("Hello world", false) > hello);
        assertTrue(tr.getWidth("Hello", true) > hello);
    }

    @Test
    void aGlyphTheFaceLacksIsMeasuredFromTheFallbackFace() {
        TextRenderer tr = TextRenderer.get();
        // Code point U+2592, a shade block that the default face has no glyph for; its width must
        // still come from the fallback face and add to the string.
        int shade = 0x2592;
        assertFalse(tr.hasGlyph(shade));
        assertTrue(tr.getWidth("a" + Character.toString(shade), false) > tr.getWidth("a", false));
    }

    @Test
    void anUnknownFamilyGivesTheFallbackRenderer() {
        TextRenderer fallback = TextRenderer.get();
        // An unknown family returns the very fallback instance that was passed in.
        assertSame(fallback, Fonts.renderer("NoSuchFace", FontInfo.Type.Regular, fallback));
        // Three narrow letters and three wide ones measure the same in Iosevka, so every glyph
        // there has one advance.
        assertTrue(Fonts.renderer("Iosevka").getWidth("iii", false) == Fonts.renderer("Iosevka").getWidth("WWW", false));
    }

    @Test
    void textDrawnInAHudLayerReachesTheDeviceAsGlyphQuads() throws Exception {
        int[] frames = {0};
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("lovisual", "test_text"), (ctx, delta) -> {
            // Drawn from the second frame on, so the first shows what the HUD draws without it.
            if (++frames[0] < 2) return;
            TextRenderer tr = TextRenderer.get();
            tr.begin(1.0, false, false);
            tr.render("LoVisual", 4, 4, new RenderColor(0xFFFFFFFF), false);
            tr.end();
        });

        // Two frames, so the second can be set against the first, which skipped this layer;
        // "LoVisual" has 8 letters at 4 vertices each.
        String out = LauncherStartTest.launch("frame\nframe\nquit\n");

        // Eight glyphs, a quad each.
        assertEquals(32, LauncherStartTest.addedInFrame2(out, "ui_text")[1], out);
    }
}
