/*
 * Each frame, panelAlpha eases towards 1 while the player-list key is held with a connection, and
 * towards 0 otherwise. While held, TabListCollector rebuilds the snapshot every COLLECT_MS or
 * whenever it is empty; other frames only refresh it with refreshDynamic. The animator gets the
 * visible ids, or an empty set on release so rows slide out. drawShell then draws the panel and
 * row cards, and TabListTextRenderer draws heads and text into the same batch. Every colour is
 * faded by panelAlpha.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.tab;

import dev.loki.lovisual.config.values.color.RGBColorValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.hud.base.AbstractHudElement;
import dev.loki.lovisual.features.gui.hud.registry.HudElementRegister;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.core.context.ViewportContext;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Util;

/**
 * The custom tab list: while the player-list key is held, a panel of up to 80 players in columns
 * of 13 (heads, names, ping chips, list scores, header and footer) replaces the game's. Rows slide
 * and fade in; the panel fades out when the key is let go. Drawn in framebuffer pixels.
 */
@HudElementRegister(order = 50)
public final class CustomTabList extends AbstractHudElement {
    /**
     * The constructor is private, so this is the only instance.
     */
    public static final CustomTabList INSTANCE = new CustomTabList();

    /**
     * Panel corner radius and top offset, in framebuffer pixels.
     */
    private static final float RADIUS = 14f;
    private static final float TOP = 24f;
    /** How often the player list is read again while shown; ping and scores refresh every frame. */
    private static final long COLLECT_MS = 500L;

    private final BooleanValue syncTheme = bool("tab_sync_theme", "sync_theme", true);
    private final NumberValue<Integer> themeAlpha = num("tab_theme_alpha", "theme_alpha", 225, 0, 255);
    private final RGBColorValue bgColor = visibleWhen(colorNoAlpha("tab_bg_color", "bg_color", "#14161B"), () -> !syncTheme.get());
    private final RGBColorValue accentColor = visibleWhen(colorNoAlpha("tab_accent_color", "accent_color", "#7C5CFF"), () -> !syncTheme.get());
    private final RGBColorValue textColor = visibleWhen(colorNoAlpha("tab_text_color", "text_color", "#FFFFFF"), () -> !syncTheme.get());
    private final RGBColorValue mutedColor = visibleWhen(colorNoAlpha("tab_muted_color", "muted_color", "#8A8F98"), () -> !syncTheme.get());

    private final TabListAnimator animator = new TabListAnimator();
    private final TabListPalette palette = new TabListPalette();
    private TabListModel.Snapshot snapshot = TabListModel.Snapshot.empty();
    /**
     * Time of the last full collect. It starts at 0, so the first held frame always collects.
     */
    private long collectedAt;
    /**
     * Fade of the whole panel, from 0 to 1.
     */
    private float panelAlpha;

    private CustomTabList() {
        super("custom_tab_list", "Tab List", true);
    }

    public static CustomTabList get() {
        return INSTANCE;
    }

    /** True while the panel shows (or fades out). */
    public boolean isVisible() {
        // Same threshold as the snap to zero in render.
        return panelAlpha > 0.01f;
    }

    public void render(GuiGraphicsExtractor ctx) {
        Minecraft mc = Minecraft.getInstance();
        if (!isEnabled() || mc == null || mc.player == null) return;
        long now = Util.getMillis();
        float dt = AnimationUtility.deltaTime();
        // Holding the key without a connection counts as released.
        boolean held = mc.options.keyPlayerList.isDown() && mc.getConnection() != null;
        // Eases towards 1 or 0 at rate 12 per second.
        panelAlpha = AnimationUtility.approach(panelAlpha, held ? 1f : 0f, dt, 12f);
        // Once faded out, alpha snaps to 0 and nothing is collected or drawn. The old snapshot is
        // kept for the next time the key is held.
        if (!held && panelAlpha <= 0.01f) {
            panelAlpha = 0f;
            return;
        }

        int screenW = mc.getWindow().getWidth();
        // Full collection happens only while held. During fade-out, refreshDynamic keeps updating
        // the last collected list.
        if (held && (now - collectedAt >= COLLECT_MS || snapshot.entries().isEmpty())) {
            snapshot = TabListCollector.collect(mc, screenW);
            collectedAt = now;
        } else {
            snapshot = TabListCollector.refreshDynamic(mc, snapshot);
        }
        // The empty set on release drives every row's presence down, so rows slide out with the
        // panel.
        animator.update(held ? snapshot.visibleIds() : java.util.Set.of(), dt);
        palette.update(syncTheme.get(), themeAlpha.get(), bgColor.getArgb(), accentColor.getArgb(), textColor.getArgb(),
                mutedColor.getArgb());

        float w = snapshot.width();
        // Centred in the framebuffer width.
        float x = (screenW - w) * 0.5f;
        float y = TOP;
        ViewportContext.beginUnscaled(ctx);
        Renderer2D r = Renderer2D.COLOR;
        r.begin();
        try {
            // The shell goes before text in the same batch, so text sits on top. One render()
            // flushes both.
            drawShell(r, x, y, w, snapshot.height());
            TabListTextRenderer.renderHeadsAndText(ctx, r, x, y, w, panelAlpha, snapshot, animator, palette);
        } finally {
            r.render();
            ViewportContext.end(ctx);
        }
    }

    /** The panel, then one row card and ping chip per player. */
    private void drawShell(Renderer2D r, float x, float y, float w, float h) {
        r.roundedRectGradient(x, y, w, h, RADIUS, 0f, scale(palette.fillTop), scale(palette.fillBottom), 90f);
        r.roundedRectStroke(x, y, w, h, RADIUS, 0f, 1.2f, scale(palette.stroke));
        // Columns times column width plus gaps between them. For example, 2 columns of 322 with
        // gap g give 644 + g.
        float contentW = snapshot.columns() * snapshot.columnWidth() + Math.max(0, snapshot.columns() - 1) * snapshot.columnGap();
        // The grid is centred, but never closer than 14 pixels to the panel's left edge.
        float contentX = x + Math.max(14f, (w - contentW) * 0.5f);
        for (int i = 0; i < snapshot.entries().size(); i++) {
            TabListModel.Entry entry = snapshot.entries().get(i);
            float presence = AnimationUtility.easeOutCubic(animator.row(entry.id()).presence);
            // Rows that are nearly invisible, after the panel fade, are skipped.
            if (presence * panelAlpha <= 0.01f) continue;
            // Rows fill column by column: with 13 rows, index 14 lands in column 1, row 1.
            // Math.max guards a zero row count.
            int col = i / Math.max(1, snapshot.rows());
            int row = i % Math.max(1, snapshot.rows());
            float rowX = contentX + col * (snapshot.columnWidth() + snapshot.columnGap());
            // A row slides up from 10 pixels below as its presence rises to 1.
            float rowY = y + snapshot.rowTop() + row * snapshot.rowHeight() + (1f - presence) * 10f;
            float rowH = snapshot.rowHeight() - 5f;
            // A relation colour overrides the row fill with alpha 0x40. Otherwise fills alternate
            // by row within the column.
            int fill = entry.relationColor() != 0 ? entry.relationColor() & 0x00FFFFFF | 0x40000000
                    : row % 2 == 0 ? palette.rowFill : palette.rowAltFill;
            r.roundedRect(rowX, rowY, snapshot.columnWidth(), rowH, 9f, scale(fill, presence));
            // Chip height is 22.5 pixels.
            float chipH = 30f - 7.5f;
            // The chip is right-aligned, 10.5 pixels inside the row card.
            float chipX = rowX + snapshot.columnWidth() - 10.5f - entry.pingChipWidth();
            r.roundedRect(chipX, rowY + (rowH - chipH) * 0.5f, entry.pingChipWidth(), chipH, 7f, scale(palette.pingChip, presence));
            // A 6-by-6 square with radius 3 draws a round dot, 8 pixels into the chip.
            r.roundedRect(chipX + 8f, rowY + rowH * 0.5f - 3f, 6f, 6f, 3f, scale(pingColor(entry.latency()), presence));
        }
    }

    /** Green under 100 ms, yellow under 250, red above, grey when unknown. */
    static int pingColor(int latency) {
        // Boundaries: 99 is green, 100 yellow, 250 red, and any negative value grey.
        if (latency < 0) return 0xFF8A8F98;
        if (latency < 100) return 0xFF5CD67A;
        return latency < 250 ? 0xFFE7C35C : 0xFFFF6368;
    }

    private int scale(int argb) {
        return scale(argb, 1f);
    }

    private int scale(int argb, float factor) {
        // Alpha is scaled by panelAlpha and the factor, then clamped to 0–255. For example, 200 at
        // panelAlpha 0.5 gives 100.
        int a = Math.round((argb >>> 24) * panelAlpha * factor);
        return Math.max(0, Math.min(255, a)) << 24 | argb & 0xFFFFFF;
    }
}
