/*
 * Draws a card for the current target. Each frame renderEngine resolves a target through
 * TargetHudTargetResolver, which also maintains displayTarget, and eases visibility toward shown
 * or hidden. Once fully hidden it returns with a zero size. Otherwise it detects a new hit from
 * hurtTime, refreshes the ui* colours and lays out the effect chips. It then calls the panel,
 * content and effect renderers back to front, and they read this object's public fields and
 * settings.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.targethud;

import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.hud.config.HudBgStyles;
import dev.loki.lovisual.features.gui.hud.config.HudGlobalConfig;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElementRegistry;
import dev.loki.lovisual.features.gui.hud.draggable.impl.targethud.render.TargetHudContentRenderer;
import dev.loki.lovisual.features.gui.hud.draggable.impl.targethud.render.TargetHudPanelRenderer;
import dev.loki.lovisual.features.gui.hud.draggable.impl.targethud.render.parts.TargetHudEffectsRenderer;
import dev.loki.lovisual.features.gui.hud.registry.HudElementInfo;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.LivingEntity;

/**
 * Card of the current combat target: name, eased health with bars or an arc ring, distance and
 * up to four effect chips; kept for holdMs after the target is lost, pulsing when it is hit.
 */
@HudElementInfo(id = "target_hud", displayName = "Target HUD", enabledByDefault = false, order = 50)
public final class TargetHud extends DraggableHudElement {
    /**
     * The card is always this wide; its height adds the effect rows to BASE_HEIGHT.
     */
    private static final float BASE_WIDTH = 120F;
    private static final float BASE_HEIGHT = 36F;
    private static final float RADIUS = 6F;

    public final BooleanValue playersOnly = new BooleanValue("target_hud_players_only", false);
    /**
     * Milliseconds, from 0 to 10000.
     */
    public final NumberValue<Integer> holdMs = new NumberValue<>("target_hud_hold_ms", 1500, 0, 10000);
    public final BooleanValue marquee = new BooleanValue("target_hud_marquee", true);
    public final ModeValue healthMode = new ModeValue("target_hud_health_mode", "Bar", "Bar", "Arc");
    public final ModeValue colorMode = new ModeValue("target_hud_color_mode", "Theme", "Theme", "Custom");
    public final ModeValue bgEffect = new ModeValue("target_hud_bg_effect", "Auto", HudBgStyles.options());
    public final NumberValue<Integer> blurAlpha = new NumberValue<>("target_hud_blur_alpha", 160, 0, 255);
    public final BooleanValue hitAnim = new BooleanValue("target_hud_hit_anim", true);
    /**
     * Pulse strength, from 0 to 2.
     */
    public final NumberValue<Float> hitPulse = new NumberValue<>("target_hud_hit_pulse", 1F, 0F, 2F);
    public final BooleanValue effects = new BooleanValue("target_hud_effects", true);
    public final BooleanValue effectsSelf = new BooleanValue("target_hud_effects_self", false);
    /**
     * Colours that updatePalette reads only in Custom mode.
     */
    final RGBAColorValue bg = new RGBAColorValue("target_hud_bg", "#C81A1D23");
    final RGBAColorValue bg2 = new RGBAColorValue("target_hud_bg2", "#C823272F");
    final RGBAColorValue stroke = new RGBAColorValue("target_hud_stroke", "#30FFFFFF");
    final RGBAColorValue text = new RGBAColorValue("target_hud_text", "#FFFFFFFF");
    final RGBAColorValue healthStart = new RGBAColorValue("target_hud_health_start", "#FF5CE7A0");
    final RGBAColorValue healthEnd = new RGBAColorValue("target_hud_health_end", "#FF5CC8E7");

    /**
     * Shared HUD config, held here so the part renderers can read it.
     */
    public final HudGlobalConfig hud = HudGlobalConfig.get();

    /**
     * Display state is public because the resolver and renderer helpers are handed this object and
     * read or update it.
     */
    public LivingEntity displayTarget;
    public float displayedHealth, healthAnimation, trailAnimation, absorptionAnimation, displayedDistance;
    public long waveStartMs, lastSeenMs;

    public int uiBgPrimary, uiBgSecondary, uiStroke, uiTextPrimary, uiTextSecondary, uiBarBackground, uiTrail,
            uiHealthStart, uiHealthEnd, uiAbsorptionStart, uiAbsorptionEnd, uiHitOuter, uiHitInner;
    /**
     * Gradient angles in degrees.
     */
    public float uiHealthGradientAngle = 90F, uiAbsorptionGradientAngle = 90F;

    /**
     * 0 is hidden and 1 fully shown, eased each frame.
     */
    private float visibility;
    /**
     * Set to 1 on a new hit, then decays toward 0.
     */
    private float pulse;
    /**
     * The target's hurtTime on the previous frame, used to spot a new hit.
     */
    private int lastHurtTime;

    public TargetHud() {
        // Size starts at zero; renderEngine sets it while the card is visible.
        defaultLayout(0F, 0F);
    }

    @Override public void applyDefaultPosition(int screenW, int screenH) {
        // Offsets the card 20 right of and below the screen centre: a 1920x1080 screen puts it at
        // (980, 560).
        setPosition(screenW / 2F + 20F, screenH / 2F + 20F);
    }

    @Override protected void defineSettings(List<SettingDef> defs) {
        defs.add(SettingDef.bool(playersOnly));
        defs.add(SettingDef.number(holdMs));
        defs.add(SettingDef.bool(marquee));
        defs.add(SettingDef.mode(healthMode));
        defs.add(SettingDef.mode(colorMode));
        defs.add(SettingDef.mode(bgEffect));
        defs.add(SettingDef.number(blurAlpha));
        defs.add(SettingDef.bool(hitAnim));
        defs.add(SettingDef.number(hitPulse));
        defs.add(SettingDef.bool(effects));
        defs.add(SettingDef.bool(effectsSelf));
        for (RGBAColorValue c : List.of(bg, bg2, stroke, text, healthStart, healthEnd)) {
            // The custom colours are hidden from the settings while Theme mode is on.
            defs.add(SettingDef.color(c.getName(), c).visibleWhen(() -> !isThemeMode()));
        }
    }

    public boolean isThemeMode() { return "Theme".equals(colorMode.get()); }

    public boolean isArcHealthMode() { return "Arc".equals(healthMode.get()); }

    public boolean hasEffect() { return HudBgStyles.isBlur(bgEffect.get()); }

    public boolean isEffectsEnabled() { return effects.get(); }

    @Override public boolean usesEngineRenderer() { return true; }

    /**
     * Fills the ui* colours from the theme or the custom values, then derives the remaining ones
     * from those; renderEngine runs it before any part renderer draws.
     */
    void updatePalette() {
        if (isThemeMode()) {
            uiBgPrimary = Theme.theme().windowBg();
            uiBgSecondary = Theme.theme().surface();
            uiStroke = Theme.theme().windowStroke();
            uiTextPrimary = Theme.theme().textPrimary();
            uiTextSecondary = Theme.theme().textMuted();
            uiHealthStart = Theme.theme().accent();
            uiHealthEnd = HudRenderUtil.mixColor(Theme.theme().accent(), Theme.theme().textPrimary(), 0.35F);
        } else {
            uiBgPrimary = bg.getArgb();
            uiBgSecondary = bg2.getArgb();
            uiStroke = stroke.getArgb();
            uiTextPrimary = text.getArgb();
            // Muted text is the custom text colour at 70% alpha.
            uiTextSecondary = HudRenderUtil.scaleAlpha(text.getArgb(), 0.7F);
            uiHealthStart = healthStart.getArgb();
            uiHealthEnd = healthEnd.getArgb();
        }
        // Derived from the chosen colours, so both modes get a matching bar track, trail and hit
        // colour.
        uiBarBackground = HudRenderUtil.scaleAlpha(uiTextSecondary, 0.25F);
        uiTrail = HudRenderUtil.scaleAlpha(uiHealthEnd, 0.45F);
        uiAbsorptionStart = 0xFFF5C542;
        uiAbsorptionEnd = 0xFFF59E42;
        uiHitOuter = HudRenderUtil.mixColor(uiHealthStart, 0xFFFF4040, 0.6F);
        uiHitInner = 0xFFFF5A5A;
    }

    @Override public void renderEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx,
                                       float tickDelta, int screenW, int screenH) {
        long now = System.currentTimeMillis();
        float dt = AnimationUtility.deltaTime();
        // True while elements are forced visible; passed on to the resolver and the effect layout.
        boolean preview = DraggableHudElementRegistry.isForceVisible();
        LivingEntity target = TargetHudTargetResolver.resolveTarget(this, preview);
        TargetHudTargetResolver.updateDisplayTarget(this, target, now);
        boolean show = TargetHudTargetResolver.shouldShow(this, target, now);
        // approach moves visibility toward the goal at rate 10, and snap sets it exactly to the
        // goal once within 0.01, so it can reach 0 and let the return below fire.
        visibility = AnimationUtility.snap(AnimationUtility.approach(visibility, show ? 1F : 0F, dt, 10F), show ? 1F : 0F, 0.01F);
        // While hidden, or with no target to show, width and height drop to zero and nothing is
        // drawn.
        if (visibility <= 0F || displayTarget == null) {
            width = 0F;
            height = 0F;
            return;
        }
        // hurtTime rises when the entity is hit and counts down afterwards, so a rise restarts the
        // pulse at full strength.
        if (displayTarget.hurtTime > lastHurtTime) pulse = 1F;
        lastHurtTime = displayTarget.hurtTime;
        // Decays at rate 5, half the rate of the fade.
        pulse = AnimationUtility.approach(pulse, 0F, dt, 5F);
        updatePalette();
        // Scale factor passed to the layout and renderers, fixed at 1.
        float ui = 1F;
        var effectLayout = TargetHudEffectsRenderer.buildEffectLayout(this, displayTarget, preview, textRenderer, ui);
        width = BASE_WIDTH;
        // The effect chips extend the card below the base height.
        height = BASE_HEIGHT + effectLayout.height();
        boolean glass = HudBgStyles.isGlass(bgEffect.get());
        // Blur goes first and glass over it, then background, hit pulse, content and chips, so
        // each layer covers the one before.
        TargetHudPanelRenderer.drawBlur(this, x, y, width, height, RADIUS, uiBgPrimary, visibility);
        if (glass) TargetHudPanelRenderer.drawGlass(this, x, y, width, height, RADIUS, visibility);
        TargetHudPanelRenderer.drawBackground(this, renderer, x, y, width, height, RADIUS, visibility, glass);
        TargetHudPanelRenderer.drawHitPulse(this, renderer, x, y, width, height, RADIUS, visibility, pulse);
        TargetHudContentRenderer.drawContent(this, renderer, textRenderer, displayTarget, x, y, width, ui, visibility, now, dt);
        // The chips start 4 pixels above the bottom edge of the base card.
        TargetHudEffectsRenderer.drawEffects(this, renderer, textRenderer, effectLayout, x, y + BASE_HEIGHT - 4F,
                width, ui, visibility, glass);
    }
}
