/*
 * Holds the settings and the per-frame animation state for a draggable voice chat HUD panel, and
 * hands all drawing to VoiceChatHudRenderer through renderEngine. defineSettings registers the
 * options. Each frame the renderer reads those options together with the display size and
 * visibility fields, then writes the resulting bounds back through setSize.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.voice;

import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.hud.config.HudBgStyles;
import dev.loki.lovisual.features.gui.hud.config.HudGlobalConfig;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;
import dev.loki.lovisual.features.gui.hud.draggable.impl.scripted.ScriptedListHudPanel;
import dev.loki.lovisual.features.gui.hud.registry.HudElementRegister;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

@HudElementRegister(order = 52)
public final class VoiceChatHud extends DraggableHudElement {

    final HudGlobalConfig hud = HudGlobalConfig.get();

    /**
     * One panel instance lives with the element, and the renderer passes it a freshly built Panel
     * description on every frame.
     */
    final ScriptedListHudPanel panel = new ScriptedListHudPanel();
    final NumberValue<Double>  scale        = new NumberValue<>("voicechat_scale", 1.0, 1.0, 1.4);
    final ModeValue            layoutMode   = new ModeValue("voicechat_layout", "Split Header",
            "Split Header",
            "Unified Divider");
    final ModeValue            bgEffect     = new ModeValue("voicechat_bg_effect", "Auto",
            "None",
            "Blur", "Auto");
    final NumberValue<Integer> bgAlpha      = new NumberValue<>("voicechat_bg_alpha", 131, 0, 255);
    final NumberValue<Integer> blurAlpha    = new NumberValue<>("voicechat_blur_alpha", 255, 0, 255);
    /**
     * This caps only the speakers fetched from the voice state; the self row is added separately,
     * so the panel can hold one row more than this value.
     */
    final NumberValue<Integer> maxRows      = new NumberValue<>("voicechat_max_rows", 6, 1, 12);
    /**
     * The renderer passes this hold window to the voice state for the mic status, the speaker list
     * and each speaker's level.
     */
    final NumberValue<Integer> holdMs       = new NumberValue<>("voicechat_hold_ms", 350, 100, 1500);
    final BooleanValue         showSelf     = new BooleanValue("voicechat_show_self", true);

    /**
     * These start at -1 and are then eased each frame by the renderer toward the measured panel
     * size, so they lag behind the target while it changes.
     */
    float displayWidth = -1F;
    float displayHeight = -1F;
    /**
     * The renderer moves this toward shown while rows exist and toward hidden otherwise; once it
     * reaches zero with no rows, the element collapses to zero size.
     */
    float visibilityAnim = 0F;

    public VoiceChatHud() {
        super("voicechat", "VoiceChat", false);
        defaultLayout(16F, 150F);
    }

    @Override protected void defineSettings(List<SettingDef> defs) {
        defs.add(SettingDef.number(scale));
        defs.add(SettingDef.mode(layoutMode));
        defs.add(SettingDef.number(maxRows));
        defs.add(SettingDef.number(holdMs));
        defs.add(SettingDef.bool(showSelf));
        defs.add(SettingDef.number(bgAlpha));
        defs.add(SettingDef.mode(bgEffect));
        // The blur opacity option is only offered while the chosen background style reports an
        // effect.
        defs.add(SettingDef.number(blurAlpha).visibleWhen(() -> HudBgStyles.hasEffect(bgEffect.get())));
    }

    /**
     * The screen size is ignored, so a reset always lands on the same spot that the constructor's
     * defaultLayout uses.
     */
    @Override public void applyDefaultPosition(int screenW, int screenH) {
        x = 16F;
        y = 150F;
    }

    @Override public boolean usesEngineRenderer() {
        return true;
    }

    @Override public void renderEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx, float tickDelta,
                                       int screenW, int screenH) {
        VoiceChatHudRenderer.render(this, renderer, textRenderer, ctx, tickDelta, screenW, screenH);
    }

    /**
     * Keeps the current position and replaces only the width and height; the renderer passes zero
     * for both to hide the element.
     */
    void setSize(float w, float h) {
        setBounds(getX(), getY(), w, h);
    }
}
