/*
 * Measures and draws chat text at a given pixel size by turning that size into a scale of the 18
 * px base before each TextRenderer pass. The two measuring methods open a pass only when none is
 * open and close only a pass they opened themselves, so they can be called in the middle of
 * another draw. drawText always opens and closes its own pass. Renderers are looked up in Fonts by
 * family name, with Inter Regular as the fallback.
 */
package dev.loki.lovisual.features.gui.chat.text.util;

import dev.loki.lovisual.features.gui.chat.render.BetterChatRenderer;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

/**
 * Fonts of the chat, measured and drawn by pixel size (the renderers' base size is 18 px).
 */
public final class BetterChatFontUtil {
    private static final float BASE_SIZE = 18F;

    private BetterChatFontUtil() {
    }

    public static TextRenderer getIosevkaRegular() {
        return Fonts.renderer("Iosevka", FontInfo.Type.Regular, TextRenderer.get());
    }

    public static TextRenderer getInterRegular() {
        return Fonts.renderer("Inter", FontInfo.Type.Regular, TextRenderer.get());
    }

    /** The renderer of a glyph's font key (a family name); Inter for none or an unknown one. */
    public static TextRenderer fontRenderer(String fontKey) {
        return fontKey == null ? getInterRegular() : Fonts.renderer(fontKey, FontInfo.Type.Regular, getInterRegular());
    }

    /**
     * For example, 27 px gives a scale of 1.5 and 9 px gives 0.5.
     */
    public static float scaleForSize(float pixelSize) {
        return pixelSize / BASE_SIZE;
    }

    public static float textWidth(TextRenderer font, String text, float size) {
        if (font == null || text == null || text.isEmpty()) return 0F;
        // When a pass is already open, the width is measured at that pass's scale and the size
        // argument has no effect.
        boolean open = font.isBuilding();
        if (!open) font.begin(scaleForSize(size), false, false);
        try {
            return (float) font.getWidth(text, false);
        } finally {
            if (!open) font.end();
        }
    }

    public static float textHeight(TextRenderer font, float size) {
        // Without a renderer, the line height is taken to be the pixel size itself.
        if (font == null) return size;
        boolean open = font.isBuilding();
        if (!open) font.begin(scaleForSize(size), false, false);
        try {
            return (float) font.getHeight(false);
        } finally {
            if (!open) font.end();
        }
    }

    public static void drawText(TextRenderer font, String text, float x, float y, float size, int argb, boolean shadow) {
        if (font == null || text == null || text.isEmpty()) return;
        font.begin(scaleForSize(size), false, false);
        try {
            if (shadow) {
                // The shadow is black at half the text's alpha and is offset one unit right and
                // down. Text alpha 0xFF gives a shadow alpha of 0.5, and alpha 0x80 gives about
                // 0.25.
                BetterChatDrawUtil.applyColor(BetterChatDrawUtil.mulAlpha(0xFF000000, ((argb >>> 24) & 0xFF) / 255F * 0.5F));
                font.render(text, x + 1F, y + 1F, BetterChatRenderer.TMP_COLOR, false);
            }
            // applyColor is called again here so the main pass does not draw with the shadow's
            // colour.
            BetterChatDrawUtil.applyColor(argb);
            font.render(text, x, y, BetterChatRenderer.TMP_COLOR, false);
        } finally {
            font.end();
        }
    }
}
