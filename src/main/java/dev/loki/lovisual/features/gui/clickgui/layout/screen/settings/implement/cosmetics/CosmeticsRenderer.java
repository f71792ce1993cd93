/*
 * Draws the cosmetics panel: a row of category pills, then a clipped, scrollable three-column grid
 * of module cards. Each card shows a cropped preview picture or a letter placeholder, the module
 * title, a status indicator and small picture and crop buttons. While drawing, every render call
 * records the hit rectangles that pillAt, cardAt, pictureButtonAt and cropButtonAt later search,
 * so those lookups reflect the most recent frame. Per-module and per-kind animation values survive
 * across frames and ease toward their targets on each draw. At the end of each render, maxScroll
 * is recomputed for the caller to clamp its scroll offset.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.cosmetics;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.cosmetics.preview.PreviewCrop;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.cosmetics.preview.PreviewStore;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.other.StatusRender;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiI18n;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiMath;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.helpers.clip.ScissorFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CosmeticsRenderer {

    /**
     * Both the card position (i % COLUMNS, i / COLUMNS) and the row count use this value, so
     * changing it reflows the grid and the scroll range together.
     */
    private static final int COLUMNS = 3;

    private record Rect(float x, float y, float w, float h) {
        boolean contains(float mx, float my) {
            return ClickGuiMath.insideRect(mx, my, x, y, w, h);
        }
    }

    /**
     * Filled by renderPills and never cleared; every kind is redrawn each frame, so each entry is
     * overwritten with its current rectangle.
     */
    private final Map<CosmeticKind, Rect> pills = new HashMap<>();
    /**
     * Holds only the cards drawn in the last frame, in draw order, and is cleared at the start of
     * each render.
     */
    private final List<Map.Entry<String, Rect>> cards = new ArrayList<>();
    /**
     * Animation maps keyed by module name or kind; their entries persist across frames and are
     * never removed.
     */
    private final Map<String, Float> enabledAnim = new HashMap<>();
    private final Map<String, Float> hoverAnim = new HashMap<>();
    private final Map<String, StatusRender> statuses = new HashMap<>();
    private final Map<CosmeticKind, Float> pillAnim = new HashMap<>();

    private final PreviewStore previews;
    /**
     * Keyed by module name and cleared at the start of each render, then refilled by
     * drawSmallButton.
     */
    private final Map<String, Rect> pictureButtons = new HashMap<>();
    private final Map<String, Rect> cropButtons = new HashMap<>();

    private float maxScroll;

    CosmeticsRenderer(PreviewStore previews) {
        this.previews = previews;
    }

    String pictureButtonAt(float mx, float my) {
        return buttonAt(pictureButtons, mx, my);
    }

    String cropButtonAt(float mx, float my) {
        return buttonAt(cropButtons, mx, my);
    }

    /**
     * Returns the first hit in HashMap iteration order, or null when nothing is hit or nothing has
     * been drawn yet.
     */
    private static String buttonAt(Map<String, Rect> buttons, float mx, float my) {
        for (Map.Entry<String, Rect> b : buttons.entrySet()) {
            if (b.getValue().contains(mx, my)) {
                return b.getKey();
            }
        }
        return null;
    }

    float maxScroll() {
        return maxScroll;
    }

    CosmeticKind pillAt(float mx, float my) {
        for (Map.Entry<CosmeticKind, Rect> pill : pills.entrySet()) {
            if (pill.getValue().contains(mx, my)) {
                return pill.getKey();
            }
        }
        return null;
    }

    /** Module name whose card is under the cursor. */
    String cardAt(float mx, float my) {
        for (Map.Entry<String, Rect> card : cards) {
            if (card.getValue().contains(mx, my)) {
                return card.getKey();
            }
        }
        return null;
    }

    void render(
            CosmeticKind kind,
            List<Module> modules,
            float menuX,
            float menuY,
            float menuW,
            float menuH,
            float scroll,
            float s
    ) {
        SettingsGuiPalette palette = SettingsGuiPalette.current();
        float left = menuX + 32f * s;

        renderPills(kind, left, menuY + 33f * s, s, palette);

        cards.clear();
        pictureButtons.clear();
        cropButtons.clear();

        float gap = 8f * s;
        float areaW = 340f * s;
        // At s = 1 this gives (340 - 16) / 3 = 108 wide, so three cards and two gaps fill the
        // 340-wide area exactly.
        float cardW = (areaW - gap * 2f) / COLUMNS;
        float cardH = 92f * s;
        float top = menuY + 56f * s;
        float bottom = menuY + menuH - 3.5f * s;

        // The height is kept at least 1 for very short menus, and the scissor is popped only if
        // pushRaw reports that it pushed one.
        boolean clipped = ScissorFunction.pushRaw(left - 4f * s, top, areaW + 8f * s, Math.max(1f, bottom - top));

        for (int i = 0; i < modules.size(); i++) {
            // Example at s = 1: index 4 is column 1, row 1, so x = left + 116 and y = top + 100 +
            // scroll.
            float x = left + (i % COLUMNS) * (cardW + gap);
            float y = top + (i / COLUMNS) * (cardH + gap) + scroll;
            // Cards lying entirely outside the viewport are skipped; cards that are partly visible
            // are drawn and cut by the scissor.
            if (y + cardH <= top || y >= bottom) {
                continue;
            }
            drawCard(modules.get(i), x, y, cardW, cardH, s, palette);
        }

        if (clipped) {
            ScissorFunction.pop();
        }

        // Ceiling division: seven modules give 3 rows, and an empty list gives 0 rows.
        int rows = (modules.size() + COLUMNS - 1) / COLUMNS;
        // Content height minus the trailing gap minus the viewport height. Example at s = 1 with 3
        // rows and menuH = 200: 292 - 140.5 = 151.5. The result is 0 when everything fits.
        maxScroll = Math.max(0f, rows * (cardH + gap) - gap - (bottom - top));
    }

    /**
     * Pills are laid out left to right; each is as wide as its label plus 14s of padding, with a
     * 5s gap between pills.
     */
    private void renderPills(CosmeticKind selected, float x, float y, float s, SettingsGuiPalette palette) {
        float size = 7.5f * s;
        float h = 14f * s;
        for (CosmeticKind kind : CosmeticKind.values()) {
            String label = kind.title();
            float w = ClickGuiRenderer.textWidth(ClickGuiRenderer.getInterMedium(), label, size) + 14f * s;
            Rect rect = new Rect(x, y, w, h);
            pills.put(kind, rect);

            float target = kind == selected ? 1f : 0f;
            // On the first frame merge stores the target directly, so a pill starts fully on or
            // off; after that it moves toward the target at rate 0.20 per frame.
            float anim = pillAnim.merge(kind, target,
                    (old, t) -> AnimationUtility.approach(old, t, 0.20f)).floatValue();
            int base = SettingsGuiPalette.mix(palette.panelPillBase(), palette.panelPillActive(), anim);
            LayoutRender2D.roundedQuad(x, y, w, h, h * 0.5f, base, base, base, base);
            int text = SettingsGuiPalette.mix(palette.panelMuted(), palette.panelText(), anim);
            float th = ClickGuiRenderer.textHeight(ClickGuiRenderer.getInterMedium(), size);
            ClickGuiRenderer.drawText(ClickGuiRenderer.getInterMedium(), label,
                    x + 7f * s, y + (h - th) * 0.5f, size, text, false);
            x += w + 5f * s;
        }
    }

    private void drawCard(Module module, float x, float y, float w, float h, float s, SettingsGuiPalette palette) {
        String id = module.name();
        boolean hovered = ClickGuiMath.insideRect(ClickGuiRenderer.getMouseX(), ClickGuiRenderer.getMouseY(), x, y, w, h);
        // As with the pills, a newly seen module snaps to its state on the first frame and then
        // eases at rates 0.16 and 0.18.
        float on = enabledAnim.merge(id, module.isEnabled() ? 1f : 0f,
                (old, t) -> AnimationUtility.approach(old, t, 0.16f)).floatValue();
        float hover = hoverAnim.merge(id, hovered ? 1f : 0f,
                (old, t) -> AnimationUtility.approach(old, t, 0.18f)).floatValue();

        // The rectangle is registered under module.name(), which is the same key the preview and
        // button maps use.
        cards.add(Map.entry(id, new Rect(x, y, w, h)));

        ClickGuiRenderer.drawRoundedRectShadow(x, y + 1.5f * s, w, h, 5f * s, 9f * s, s,
                LayoutRender2D.alpha(0xFF000000, 0.22f + 0.10f * hover));
        LayoutRender2D.roundedQuad(x, y, w, h, 5f * s,
                palette.moduleCardTop(), palette.moduleCardTopStrong(),
                palette.moduleCardBottom(), palette.moduleCardBottomStrong());

        float pad = 5f * s;
        // At s = 1 the preview is 98 by 57, leaving the bottom 30s of the card for the title and
        // status.
        float previewH = h - 30f * s;
        drawPreview(module, x + pad, y + pad, w - pad * 2f, previewH - pad, s, palette, on);

        float titleSize = 9f * s;
        ClickGuiRenderer.drawText(ClickGuiRenderer.getInterRegular(), module.getDisplayName(),
                x + pad + 1f * s, y + h - 19f * s, titleSize, palette.moduleTitleText(), false);

        // Created lazily and kept per module, so each StatusRender keeps its own state between
        // frames.
        StatusRender status = statuses.computeIfAbsent(id, k -> new StatusRender());
        status.render(x + w - 24f * s, y + h - 14f * s, module.isEnabled() ? 1f : 0f, s);
    }

    private void drawPreview(Module module, float x, float y, float w, float h, float s, SettingsGuiPalette palette, float on) {
        PreviewStore.Preview picture = previews.get(module.name());
        if (picture != null) {
            PreviewCrop c = picture.crop();
            // Flushing both before and after keeps the textured draw ordered correctly with the
            // batched quads around it.
            ClickGuiRenderer.flushRenderer();
            Renderer2D.TEXTURE.roundedTexRect(x, y, w, h, 4f * s, 0f, c.u0(), c.v0(), c.u1(), c.v1(), 0xFFFFFFFF, picture.texture());
            ClickGuiRenderer.flushRenderer();
        } else {
            // With no picture, a gradient that gets stronger as the enabled animation rises stands
            // in for the preview.
            int a = SettingsGuiPalette.mix(palette.moduleCardBottom(), palette.moduleCardTopStrong(), 0.35f + on * 0.40f);
            int b = SettingsGuiPalette.mix(palette.moduleCardTop(), palette.panelPillActive(), 0.30f + on * 0.40f);
            LayoutRender2D.roundedQuad(x, y, w, h, 4f * s, a, b, a, b);

            // The placeholder shows the first character of the display name in upper case, or "?"
            // when the name is empty.
            String initial = module.getDisplayName().isEmpty() ? "?" : module.getDisplayName().substring(0, 1).toUpperCase();
            float size = 26f * s;
            float tw = ClickGuiRenderer.textWidth(ClickGuiRenderer.getInterRegular(), initial, size);
            float th = ClickGuiRenderer.textHeight(ClickGuiRenderer.getInterRegular(), size);
            ClickGuiRenderer.drawText(ClickGuiRenderer.getInterRegular(), initial,
                    x + (w - tw) * 0.5f, y + (h - th) * 0.5f, size,
                    SettingsGuiPalette.withAlpha(palette.moduleTitleText(), 150 + Math.round(80f * on)), false);
        }

        // The "+" button sits at the top-right of the preview. The crop button appears only for a
        // stored picture and is placed to the left of "+", sized to its label.
        float bx = x + w - 13f * s;
        drawSmallButton("+", bx, y + 2f * s, s, palette, pictureButtons, module.name());
        if (picture != null) {
            String label = ClickGuiI18n.tr("clickgui.settings.cosmetics.crop", "Crop");
            float lw = ClickGuiRenderer.textWidth(ClickGuiRenderer.getInterMedium(), label, 6.5f * s) + 8f * s;
            drawSmallButton(label, bx - lw - 3f * s, y + 2f * s, s, palette, cropButtons, module.name(), lw);
        }
    }

    private void drawSmallButton(String label, float x, float y, float s, SettingsGuiPalette palette,
                                 Map<String, Rect> sink, String id) {
        // Default width equals the height, making a round button.
        drawSmallButton(label, x, y, s, palette, sink, id, 11f * s);
    }

    private void drawSmallButton(String label, float x, float y, float s, SettingsGuiPalette palette,
                                 Map<String, Rect> sink, String id, float w) {
        float h = 11f * s;
        boolean hover = ClickGuiMath.insideRect(ClickGuiRenderer.getMouseX(), ClickGuiRenderer.getMouseY(), x, y, w, h);
        int fill = SettingsGuiPalette.withAlpha(
                hover ? palette.panelPillActive() : palette.panelPillBase(), hover ? 235 : 190);
        LayoutRender2D.roundedQuad(x, y, w, h, h * 0.5f, fill, fill, fill, fill);
        float size = 6.5f * s;
        float tw = ClickGuiRenderer.textWidth(ClickGuiRenderer.getInterMedium(), label, size);
        float th = ClickGuiRenderer.textHeight(ClickGuiRenderer.getInterMedium(), size);
        ClickGuiRenderer.drawText(ClickGuiRenderer.getInterMedium(), label,
                x + (w - tw) * 0.5f, y + (h - th) * 0.5f, size, palette.panelText(), false);
        // Recording the rectangle after drawing is what makes the button clickable through
        // pictureButtonAt and cropButtonAt.
        sink.put(id, new Rect(x, y, w, h));
    }
}
