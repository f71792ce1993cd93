package dev.loki.lovisual.features.gui.hud.draggable.impl.status;

import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.hud.config.HudBgStyles;
import dev.loki.lovisual.features.gui.hud.config.HudGlobalConfig;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;
import dev.loki.lovisual.features.gui.hud.registry.HudElementInfo;
import dev.loki.lovisual.features.relations.StaffData;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The staff members online: a "Staff" header with the count, then one row per name; rows fade in
 * and out as names come and go.
 */
@HudElementInfo(id = "admins", displayName = "Staff", enabledByDefault = false, order = 76)
public final class Admins extends DraggableHudElement {
    private static final float PAD = 5F;
    private static final float RADIUS = 5F;
    private static final float MIN_WIDTH = 90F;

    record AnimatedEntry(StaffData.StaffEntry entry, float anim) {
    }

    final ModeValue colorMode = new ModeValue("admins_color_mode", "Theme", "Theme", "Custom");
    final ModeValue bgEffect = new ModeValue("admins_bg_effect", "Auto", HudBgStyles.options());
    final NumberValue<Integer> bgAlpha = new NumberValue<>("admins_bg_alpha", 200, 0, 255);
    final RGBAColorValue bg = new RGBAColorValue("admins_bg", "#C81A1D23");
    final RGBAColorValue bg2 = new RGBAColorValue("admins_bg2", "#C823272F");
    final RGBAColorValue stroke = new RGBAColorValue("admins_stroke", "#30FFFFFF");
    final RGBAColorValue text = new RGBAColorValue("admins_text", "#FFFFFFFF");
    final RGBAColorValue muted = new RGBAColorValue("admins_muted", "#FF9B9B9B");

    final Map<String, StaffData.StaffEntry> lastEntries = new LinkedHashMap<>();
    final Map<String, Float> entryAnim = new HashMap<>();

    int uiHeaderLeft, uiHeaderRight, uiBodyLeft, uiBodyRight, uiOutline, uiText, uiTitleText, uiMuted, uiCounter,
            uiDivider, uiBlurTint;

    public Admins() {
        defaultLayout(16F, 220F);
    }

    @Override protected void defineSettings(List<SettingDef> defs) {
        defs.add(SettingDef.mode(colorMode));
        defs.add(SettingDef.mode(bgEffect));
        defs.add(SettingDef.number(bgAlpha));
        for (RGBAColorValue c : List.of(bg, bg2, stroke, text, muted)) {
            defs.add(SettingDef.color(c.getName(), c).visibleWhen(() -> AdminsPalette.isCustomMode(this)));
        }
    }

    @Override public boolean usesEngineRenderer() { return true; }

    @Override public void renderEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx,
                                       float tickDelta, int screenW, int screenH) {
        List<AnimatedEntry> rows = AdminsAnimator.animateEntries(this, StaffData.online());
        if (rows.isEmpty()) {
            width = 0F;
            height = 0F;
            return;
        }
        AdminsPalette.updatePalette(this);
        textRenderer.begin(HudGlobalConfig.get().getFontSize() / 18F, false, false);
        float rowH = (float) textRenderer.getHeight(false) + PAD;
        String title = "Staff";
        String count = Integer.toString(StaffData.online().size());
        float w = Math.max(MIN_WIDTH, (float) textRenderer.getWidth(title + "  " + count, false) + PAD * 2);
        for (AnimatedEntry row : rows) {
            w = Math.max(w, (float) textRenderer.getWidth(row.entry().name(), false) + PAD * 2);
        }
        width = w;
        height = rowH + AdminsAnimator.totalAnimatedHeight(rows, rowH) + PAD;
        if (AdminsPalette.hasEffect(this)) {
            HudRenderUtil.drawLiquidGlass(x, y, width, height, RADIUS, 1F, true, 1F, bgAlpha.get() / 255F);
        }
        renderer.roundedRectGradient(x, y, width, rowH, RADIUS, uiHeaderLeft, uiHeaderRight, 0F);
        renderer.roundedRectGradient(x, y + rowH, width, height - rowH, RADIUS, uiBodyLeft, uiBodyRight, 0F);
        renderer.roundedRectStroke(x, y, width, height, RADIUS, 1F, uiOutline);
        textRenderer.render(title, x + PAD, y + PAD / 2, new RenderColor(uiTitleText), false);
        textRenderer.render(count, x + width - PAD - (float) textRenderer.getWidth(count, false), y + PAD / 2,
                new RenderColor(uiCounter), false);
        float rowY = y + rowH + PAD / 2;
        for (AnimatedEntry row : rows) {
            int color = AdminsPalette.withAlpha(uiText, Math.round((uiText >>> 24) * row.anim()));
            textRenderer.render(row.entry().name(), x + PAD, rowY, new RenderColor(color), false);
            rowY += rowH * row.anim();
        }
        textRenderer.end();
    }
}
