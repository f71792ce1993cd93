/*
 * Each client tick, onTick hands the world and player to the tracker, which records eye-of-ender
 * flights, and stores the solve result it returns; the solution point, or null when there is none,
 * is then pushed to a shared compat state. Each frame, renderEngine turns the tracker and that
 * result into status lines, measures them, animates the card's size and passes one built panel to
 * the scripted renderer. The result and drawnBase fields carry state between these calls:
 * mouseClicked reads both, so its hit boxes and copied coordinates come from the last tick and the
 * last drawn frame.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.triangulator;

import dev.loki.lovisual.compat.xaero.triangulator.TriangulatorXaeroState;
import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.hud.base.HudTextEffects;
import dev.loki.lovisual.features.gui.hud.config.HudBgStyles;
import dev.loki.lovisual.features.gui.hud.config.HudGlobalConfig;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;
import dev.loki.lovisual.features.gui.hud.draggable.impl.HudPanelLayoutModes;
import dev.loki.lovisual.features.gui.hud.draggable.impl.scripted.ScriptedTriangulatorRenderer;
import dev.loki.lovisual.features.gui.hud.draggable.impl.triangulator.model.CapturePolicy;
import dev.loki.lovisual.features.gui.hud.draggable.impl.triangulator.model.DisplayState;
import dev.loki.lovisual.features.gui.hud.draggable.impl.triangulator.render.TriangulatorMeasure;
import dev.loki.lovisual.features.gui.hud.draggable.impl.triangulator.render.TriangulatorPainter;
import dev.loki.lovisual.features.gui.hud.registry.HudElementRegister;
import dev.loki.lovisual.render.engine.math.HudScale;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.module.UiScriptModuleHandle;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.runtime.CachedUiScriptRuntime;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.text.edit.ClipboardUtil;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Stronghold triangulator: captures the flight line of each thrown eye of ender and shows the
 * crossing of the cached lines in a "triangulator" UI-script card.
 */
@HudElementRegister(order = 53)
public final class Triangulator extends DraggableHudElement {
    /**
     * How long a reset's reason replaces the status line, in milliseconds.
     */
    private static final long RESET_MESSAGE_MS = 4000L;

    final NumberValue<Double>  scale        = new NumberValue<>("triangulator_scale", 1.0, 1.0, 1.4);
    final ModeValue            bgEffect     = new ModeValue("triangulator_bg_effect", "Auto", "None", "Blur", "Auto");
    final NumberValue<Integer> bgAlpha      = new NumberValue<>("triangulator_bg_alpha", 131, 0, 255);
    final NumberValue<Double>  minAngle     = new NumberValue<>("triangulator_min_angle", 3.0, 0.5, 30.0);
    final BooleanValue         autoReset    = new BooleanValue("triangulator_auto_reset", true);
    final NumberValue<Integer> maxThrows    = new NumberValue<>("triangulator_max_throws", 6, 2, 12);

    /**
     * Owns the cached throws and the eyes in flight; the header's clear button and onTick both act
     * on it.
     */
    final TriangulatorTracker tracker = new TriangulatorTracker();
    private final UiScriptModuleHandle moduleHandle = new UiScriptModuleHandle("triangulator");
    private final CachedUiScriptRuntime runtime = new CachedUiScriptRuntime();
    /**
     * Null until the first tick with a world and player, which is why displayState and
     * mouseClicked check it.
     */
    TriangulatorSolver.SolveResult result;
    /**
     * Both start at -1 and each frame are replaced by animateDimension of the old value and the
     * newly measured size.
     */
    private float displayWidth = -1F;
    private float displayHeight = -1F;
    /**
     * Scale of the last drawn frame, so click hit boxes match what is on screen; it stays 1 until
     * the first render.
     */
    private float drawnBase = 1F;

    public Triangulator() {
        super("triangulator", "Triangulator", false);
        defaultLayout(16F, 220F);
    }

    @Override protected void defineSettings(List<SettingDef> defs) {
        defs.add(SettingDef.number(scale));
        defs.add(SettingDef.number(minAngle));
        defs.add(SettingDef.bool(autoReset));
        defs.add(SettingDef.number(maxThrows));
        defs.add(SettingDef.number(bgAlpha));
        defs.add(SettingDef.mode(bgEffect));
    }

    CapturePolicy policy() {
        // A new policy is built on each call, so changes to min angle, auto reset and max throws
        // apply from the next tick; the other arguments are fixed.
        return new CapturePolicy(4, 0.98, minAngle.get(), autoReset.get(), 40.0, maxThrows.get(), 120_000L);
    }

    @Override public void onTick() {
        Minecraft mc = Minecraft.getInstance();
        // Without a world or player, only dropEyes runs and result keeps its last value.
        if (mc == null || mc.level == null || mc.player == null) {
            tracker.dropEyes();
            return;
        }
        // The previous result goes back into tick and its return replaces it; the next line reads
        // it without a null check.
        result = tracker.tick(mc.level, mc.player, policy(), result);
        TriangulatorXaeroState.update(result.hasSolution()
                ? new TriangulatorXaeroState.XaeroSnapshot(result.x(), result.z(), result.ready()) : null);
    }

    /** Status, solution, pair/error and confidence lines of the current state. */
    DisplayState displayState(TriangulatorView view) {
        int n = tracker.throwsCount();
        // True only when a reason is set and the reset is under 4 s old: a reset at time t counts
        // at t + 3999 ms but not at t + 4000 ms.
        boolean recentReset = !tracker.resetReason().isEmpty() && System.currentTimeMillis() - tracker.resetMs() < RESET_MESSAGE_MS;
        if (result != null && result.hasSolution()) {
            String primary = String.format(Locale.ROOT, "X: %d  Z: %d", Math.round(result.x()), Math.round(result.z()));
            String secondary = String.format(Locale.ROOT, "Pair %.1f\u00B0  Error %.1f", result.pairAngleDeg(), result.error());
            // The 0 to 1 confidence shown as a whole percent, e.g. 0.734 gives "Confidence 73%".
            String confidence = String.format(Locale.ROOT, "Confidence %d%%", Math.round(result.confidence() * 100));
            return result.ready() ? new DisplayState("Stronghold found", primary, secondary, confidence, view.palette().success())
                    : new DisplayState("Low confidence", primary, secondary, confidence, view.palette().warn());
        }
        // Checked in order: an eye in flight, then a recent reset reason, then the throw count; 2
        // or more throws reaching here without a solution show "Angle too small".
        String status = tracker.trackingEye() ? "Tracking eye..."
                : recentReset ? tracker.resetReason()
                : n == 0 ? "Throw an eye of ender"
                : n == 1 ? "Move aside and throw again" : "Angle too small";
        // The three data lines stay empty; the danger colour marks a shown reset reason.
        return new DisplayState(status, "", "", "", recentReset ? view.danger() : view.muted());
    }

    @Override public boolean usesEngineRenderer() {
        return true;
    }

    @Override public void renderEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx, float tickDelta,
                                       int screenW, int screenH) {
        TriangulatorView view = TriangulatorView.of(bgAlpha.get());
        DisplayState state = displayState(view);
        List<TriangulatorSolver.CachedThrow> throwsList = tracker.cachedThrows();
        // The clear and copy icons appear only while throws are cached, matching the throwsCount
        // check in mouseClicked.
        boolean buttons = !throwsList.isEmpty();
        // Screen-dependent HUD scale times the card's own scale setting, stored for mouseClicked.
        float base = HudScale.scale(screenW, screenH) * HudPanelLayoutModes.effectiveScale(scale);
        drawnBase = base;
        // A global font size of 18 gives 0.98; larger sizes grow the text in proportion.
        float fontScale = 0.98F * (HudGlobalConfig.get().getFontSize() / 18F);
        TextRenderer header = font("Inter", FontInfo.Type.Bold, textRenderer);
        TextRenderer body = font("OnestMedium", FontInfo.Type.Regular, textRenderer);
        TriangulatorMeasure.Metrics metrics = TriangulatorMeasure.measure(header, body, base, fontScale, throwsList,
                state.statusText(), state.primaryLine(), state.secondaryLine(), buttons, buttons);
        displayWidth = HudRenderUtil.animateDimension(displayWidth, metrics.maxWidth());
        displayHeight = HudRenderUtil.animateDimension(displayHeight, metrics.targetHeight());
        // Bounds follow the animated size, so dragging and click tests use what is drawn.
        setBounds(getX(), getY(), displayWidth, displayHeight);
        ScriptedTriangulatorRenderer.render(moduleHandle, runtime, renderer, textRenderer, ctx, tickDelta,
                TriangulatorPainter.panel(view, metrics, getX(), getY(), displayWidth, displayHeight, 1F, base, fontScale,
                        throwsList.size(), HudBgStyles.hasEffect(bgEffect.get()), 1F,
                        TriangulatorPainter.headerIconColor(view.counter(), HudTextEffects.Effect.NONE, 1),
                        buttons, buttons, state, TriangulatorPainter.buildRows(throwsList, result, view, policy().autoResetDistance())));
    }

    /**
     * The header's clear and copy icons, where triangulator.lua draws them while throws are cached:
     * clear drops the throws, copy puts the solution's X and Z on the clipboard.
     */
    @Override public boolean mouseClicked(float mx, float my, int button) {
        // The icon row spans 8 units from 4 units below the card's top, at the last frame's scale.
        float s = drawnBase, top = getY() + 4 * s;
        if (button != 0 || tracker.throwsCount() == 0 || my < top || my > top + 8 * s) return false;
        // Icons sit from the right edge: with s = 2 and a card at x 0 that is 100 wide, clear
        // covers 56 to 72 and copy 76 to 92.
        float clearX = getX() + getWidth() - 22 * s, copyX = getX() + getWidth() - 12 * s;
        if (mx >= clearX && mx <= clearX + 8 * s) {
            // An empty reason keeps recentReset false, so the status falls back to the throw count
            // rather than showing a reset message.
            tracker.clear("", false, System.currentTimeMillis());
            return true;
        }
        // Clicks between or beside the icons fall through and are not consumed.
        if (mx < copyX || mx > copyX + 8 * s) return false;
        if (result != null && result.hasSolution()) {
            ClipboardUtil.copy(String.format(Locale.ROOT, "%d %d", Math.round(result.x()), Math.round(result.z())));
        }
        // A hit on copy is consumed even when there is no solution to copy.
        return true;
    }

    private static TextRenderer font(String family, FontInfo.Type type, TextRenderer fallback) {
        // The default renderer is passed as the fallback inside Fonts, and the caller's renderer
        // is used when even that returns null.
        TextRenderer r = Fonts.renderer(family, type, TextRenderer.get());
        return r != null ? r : fallback;
    }
}
