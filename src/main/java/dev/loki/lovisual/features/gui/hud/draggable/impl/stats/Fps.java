package dev.loki.lovisual.features.gui.hud.draggable.impl.stats;

import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.features.gui.hud.config.HudBgStyles;
import dev.loki.lovisual.features.gui.hud.config.HudGlobalConfig;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.hud.draggable.HudCard;
import dev.loki.lovisual.features.gui.hud.registry.HudElementInfo;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.FastFps;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Frame-rate card: the current FPS and an "FPS" label on a panel in theme or custom colours, with
 * an optional glass or blur background.
 */
@HudElementInfo(id = "fps", displayName = "FPS", enabledByDefault = false, order = 60)
public final class Fps extends HudCard {
    /** Its icon: a screen glyph of the icon font (the fallback face draws it while that font is not shipped). */
    private static final String ICON = "\u25A3";

    final ModeValue bgEffect = new ModeValue("fps_bg_effect", "Auto", HudBgStyles.options());

    public Fps() {
        super("fps", true);
        defaultLayout(16F, 16F);
    }

    /** The background effect after the colour mode. */
    @Override protected void defineSettings(List<SettingDef> defs) {
        super.defineSettings(defs);
        defs.add(1, SettingDef.mode(bgEffect));
    }

    @Override protected void drawEffect(Renderer2D renderer) {
        if (FpsPalette.isGlassEffect(this)) {
            HudRenderUtil.drawLiquidGlass(x, y, width, height, RADIUS, 1F, true, 1F, bgAlpha.get() / 255F);
        } else if (FpsPalette.hasEffect(this)) {
            renderer.blurRect(x, y, width, height, RADIUS, HudGlobalConfig.get().getBlurRadius(), 1F, bgAlpha.get() / 255F, uiBgPrimary & 0xFFFFFF);
        }
    }

    @Override public void renderEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx,
                                       float tickDelta, int screenW, int screenH) {
        FpsPalette.update(this);
        drawCard(renderer, textRenderer, Fonts.renderer("Icons", FontInfo.Type.Regular, textRenderer), ICON,
                Integer.toString(FastFps.getFps()), "FPS");
    }
}
