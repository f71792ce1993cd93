/*
 * Holds the ClickGUI's global static state: lifecycle flags, the active tab, the open screens,
 * picker and editors, the inline text field and key binding. It also serves as the drawing facade
 * that every ClickGUI part calls. render draws one frame: it advances the open/close animation,
 * sets the alpha multiplier to it, draws the sections, tab bar and overlays, flushes, and restores
 * the multiplier. Shapes go straight to the shared Renderer2D with alpha applied, but text is only
 * queued and appears at flushRenderer. Any clipped region must therefore flush before its scissor
 * is popped. Text widths and heights are cached by font, exact size and string, and several
 * methods forward to the input, key-bind, picker and screen managers.
 */
package dev.loki.lovisual.features.gui.clickgui.render;

import dev.loki.lovisual.config.style.ClickGuiLookConfig;
import dev.loki.lovisual.features.gui.clickgui.ClickGuiModel;
import dev.loki.lovisual.features.gui.clickgui.editor.ClickGuiEditorManager;
import dev.loki.lovisual.features.gui.clickgui.editor.ClickGuiTextEditorState;
import dev.loki.lovisual.features.gui.clickgui.font.ClickGuiFonts;
import dev.loki.lovisual.features.gui.clickgui.input.ClickGuiInputHandler;
import dev.loki.lovisual.features.gui.clickgui.input.ClickGuiKeyBindManager;
import dev.loki.lovisual.features.gui.clickgui.input.ClickGuiKeyboardHandler;
import dev.loki.lovisual.features.gui.clickgui.picker.ClickGuiPickerIconManager;
import dev.loki.lovisual.features.gui.clickgui.picker.ClickGuiPickerState;
import dev.loki.lovisual.features.gui.clickgui.picker.screen.ClickGuiPickerScreen;
import dev.loki.lovisual.features.gui.clickgui.protocol.CombatProtocolHeuristicsEditorState;
import dev.loki.lovisual.features.gui.clickgui.screen.ClickGuiLifecycle;
import dev.loki.lovisual.features.gui.clickgui.screen.ClickGuiScreen;
import dev.loki.lovisual.features.gui.clickgui.screen.ClickGuiScreenManager;
import dev.loki.lovisual.features.gui.clickgui.sections.ClickGuiSection;
import dev.loki.lovisual.features.gui.clickgui.settings.skin.UnifiedSettingsSkin;
import dev.loki.lovisual.features.gui.clickgui.settings.text.TextSetting;
import dev.loki.lovisual.features.gui.clickgui.tabs.ClickGuiTabBar;
import dev.loki.lovisual.features.gui.clickgui.tabs.ClickGuiTabState;
import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.math.HudScale;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.glyph.GlyphFont;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

/**
 * Central static state and draw facade of the ClickGUI. Sizes are GUI units (framebuffer pixels
 * divided by the HUD scale); every colour is faded by the render-alpha multiplier. Text is queued
 * and drawn over the shapes when the renderer is flushed.
 */
public final class ClickGuiRenderer {
    /**
     * Java booleans, so every flag starts false.
     */
    public static boolean init, closingForExit, finishingClose, cursorShown, waitingForKey, pickerIconScissorActive;
    public static String activeTabId = "lovisual:modules";
    /**
     * Seeded once at class load.
     */
    public static long lastLifecycleAnimNs = System.nanoTime();
    public static float lifecycleAnim, mouseX, mouseY, inlineTextX, inlineTextY, inlineTextW, inlineTextH,
            pickerIconScissorX, pickerIconScissorY, pickerIconScissorW, pickerIconScissorH;
    public static ClickGuiScreen mainScreen;
    public static ClickGuiPickerScreen pickerScreen;
    public static ClickGuiPickerState picker;
    public static CombatProtocolHeuristicsEditorState protocolHeuristicsEditor;
    public static ClickGuiTextEditorState textEditor;
    public static CompletableFuture<Void> pendingSaveTask;
    public static TextSetting inlineTextOwner;
    public static StringBuilder inlineTextBuffer;
    public static Object keyBindOwner;
    public static final Set<Integer> pendingBindKeys = new LinkedHashSet<>();
    public static final List<ClickGuiModel.PickerIcon> pickerIcons = new ArrayList<>();
    public static TextRenderer interRegular, interMedium, onestMedium, onestBold, monsterratRegular;
    /**
     * The batch that every shape call writes into. render() begins and submits it once per frame.
     */
    public static Renderer2D renderer = Renderer2D.COLOR;

    /**
     * Insertion order means groups are drawn in the order each font, size and shadow combination
     * was first queued in a flush, and items within a group in queue order. Text from different
     * groups can therefore stack in a different order than it was queued.
     */
    private static final Map<ClickGuiModel.TextBatchKey, List<ClickGuiModel.TextBatchItem>> TEXT_BATCH = new LinkedHashMap<>();
    private static final Map<ClickGuiModel.TextMeasureKey, Float> WIDTH_CACHE = new HashMap<>();
    private static final Map<ClickGuiModel.TextHeightKey, Float> HEIGHT_CACHE = new HashMap<>();
    /**
     * Multiplies the alpha of every colour passed through applyAlpha. It starts at full opacity.
     */
    private static float renderAlpha = 1f;

    private ClickGuiRenderer() {}

    /** What the dynamic island shows of the ClickGUI. */
    public record ClickGuiIslandState(String activeLabel, int tabCount, boolean pickerActive) {}

    public static ClickGuiIslandState islandState() {
        List<ClickGuiModel.ClickGuiTabEntry> tabs = ClickGuiTabState.currentTabs();
        String label = "";
        // If several tabs share the id, the last one wins. If none matches, the label stays "".
        for (ClickGuiModel.ClickGuiTabEntry tab : tabs) if (tab.id().equals(activeTabId)) label = tab.label();
        return new ClickGuiIslandState(label, tabs.size(), ClickGuiEditorManager.isPickerActive());
    }

    // ── frame ──────────────────────────────────────────────────────────────────

    /**
     * One ClickGUI frame, drawn from the HUD while the lifecycle is active (also after the screen
     * has closed, for the exit animation). The animation advances by the frame time.
     */
    public static void render(GuiGraphicsExtractor ctx) {
        // Nothing is drawn, and the animation does not advance, unless the lifecycle is active.
        if (!ClickGuiLifecycle.isLifecycleActive()) return;
        // The animation heads toward open only while the "clickgui" module is enabled and no exit
        // close is running. Otherwise it heads toward closed.
        boolean opening = ModuleManager.isEnabled("clickgui") && !closingForExit;
        // Passes a timestamp one frame time after the last recorded one, converting seconds to
        // nanoseconds.
        ClickGuiLifecycle.updateLifecycleAnim(lastLifecycleAnimNs + (long) (AnimationUtility.deltaTime() * 1e9), opening);
        Minecraft mc = Minecraft.getInstance();
        int fbw = mc.getWindow().getWidth(), fbh = mc.getWindow().getHeight();
        float scale = guiScale(fbw, fbh);
        // The GUI size is the framebuffer divided by the scale, truncated to ints. For example, a
        // 1920 x 1080 framebuffer at scale 1.0 gives w = 1920 and h = 1080.
        int w = (int) (fbw / scale), h = (int) (fbh / scale);
        UnifiedSettingsSkin.syncTheme();
        renderer.begin();
        // The whole frame fades with lifecycleAnim, because every applyAlpha during drawing
        // multiplies by it.
        float previous = setRenderAlphaMultiplier(lifecycleAnim);
        try {
            // A section left by a tab switch is drawn on until its close animation has ended.
            ClickGuiSection active = ClickGuiTabState.getActiveSection();
            for (ClickGuiModel.ClickGuiTabEntry tab : ClickGuiTabState.currentTabs()) {
                // Visible inactive sections are drawn first so the active one lies over them.
                if (tab.section() != active && tab.section().isVisible()) tab.section().render(0f, 0f, w, h, mouseX, mouseY);
            }
            active.render(0f, 0f, w, h, mouseX, mouseY);
            ClickGuiTabBar.render(w, h);
            // Drawing order sets stacking: tab bar, then the heuristics editor, then the picker,
            // then the text editor on top.
            if (protocolHeuristicsEditor != null) protocolHeuristicsEditor.render(w, h);
            ClickGuiEditorManager.renderPicker(w, h);
            ClickGuiEditorManager.renderTextEditor(w, h);
            // Queued text is drawn here while the faded alpha is still in effect. Alpha was
            // already baked in when the text was queued.
            flushRenderer();
        } finally {
            restoreRenderAlphaMultiplier(previous);
            // Submitting the batch sits in finally, so a begun batch is submitted even if drawing
            // throws.
            renderer.render();
        }
        ClickGuiPickerIconManager.processPickerIcons(ctx);
        // The close finishes once the animation falls to 0.001 or below.
        if (closingForExit && lifecycleAnim <= 0.001f) ClickGuiLifecycle.completeCloseAnimation();
    }

    /**
     * Framebuffer pixels per GUI unit. The ClickGUI is laid out in a 1920 x 1080 area, twice the
     * HUD's 960 x 540 units, so its scale is half the HUD's.
     */
    public static float guiScale(int fbw, int fbh) {
        return HudScale.scale(fbw, fbh) * 0.5f;
    }

    // ── fonts and text ─────────────────────────────────────────────────────────

    public static TextRenderer getInterRegular() {
        return ClickGuiFonts.getInterRegular();
    }

    public static TextRenderer getInterMedium() {
        return ClickGuiFonts.getInterMedium();
    }

    public static TextRenderer getOnestMedium() {
        return ClickGuiFonts.getOnestMedium();
    }

    /** Font scale for a pixel size: glyphs are laid out in GlyphFont.UNIT-high units. */
    private static double fontScale(float size) {
        // For example, size 12 gives a scale of 12 / GlyphFont.UNIT.
        return size / GlyphFont.UNIT;
    }

    public static void drawText(TextRenderer f, String s, float x, float y, float size, int argb, boolean shadow) {
        if (f == null || s == null || s.isEmpty()) return;
        // The size is keyed by its exact float bits, so 12.0 and 12.01 form separate groups. Alpha
        // is applied at queue time, so the multiplier in effect when drawText is called counts,
        // not the one in effect at flush.
        TEXT_BATCH.computeIfAbsent(new ClickGuiModel.TextBatchKey(f, Float.floatToIntBits(size), shadow), k -> new ArrayList<>())
                .add(new ClickGuiModel.TextBatchItem(f, s, x, y, size, applyAlpha(argb), shadow));
    }

    public static float textWidth(TextRenderer f, String s, float size) {
        // Null or empty input returns 0 without touching the cache.
        if (f == null || s == null || s.isEmpty()) return 0f;
        // Typed and scrolling text keeps adding keys, so the cache starts over past a bound.
        if (WIDTH_CACHE.size() > 4096) WIDTH_CACHE.clear();
        return WIDTH_CACHE.computeIfAbsent(new ClickGuiModel.TextMeasureKey(f, Float.floatToIntBits(size), s), k -> {
            // The font is begun at the requested scale just for the measurement and ended right
            // after.
            f.begin(fontScale(size), true, false);
            float width = (float) f.getWidth(s, false);
            f.end();
            return width;
        });
    }

    public static float textHeight(TextRenderer f, float size) {
        if (f == null) return 0f;
        // Keyed by font and exact size only, and never cleared.
        return HEIGHT_CACHE.computeIfAbsent(new ClickGuiModel.TextHeightKey(f, Float.floatToIntBits(size)), k -> {
            f.begin(fontScale(size), true, false);
            float height = (float) f.getHeight(false);
            f.end();
            return height;
        });
    }

    /** Cuts s to maxW, ending it with "..." when it had to be cut. */
    public static String fitText(TextRenderer f, String s, float size, float maxW) {
        // Null is returned as is, and text that already fits is returned unchanged.
        if (s == null || textWidth(f, s, size) <= maxW) return s;
        String cut = s;
        while (!cut.isEmpty() && textWidth(f, cut + "...", size) > maxW) cut = cut.substring(0, cut.length() - 1);
        return cut + "...";
    }

    /** Draws the shapes batched so far, then the queued text over them. */
    public static void flushRenderer() {
        // Shapes are flushed first so the text drawn next lands on top of them.
        Renderer2D.flushBatch(Renderer2D.FlushReason.TARGET_CHANGE);
        for (Map.Entry<ClickGuiModel.TextBatchKey, List<ClickGuiModel.TextBatchItem>> e : TEXT_BATCH.entrySet()) {
            TextRenderer f = e.getKey().renderer();
            // Each group begins its font once at the group's size before drawing all of its items.
            f.begin(fontScale(Float.intBitsToFloat(e.getKey().sizeBits())), false, false);
            for (ClickGuiModel.TextBatchItem item : e.getValue()) {
                f.render(item.text(), item.x(), item.y(), new RenderColor(item.argb()), item.shadow());
            }
            f.end();
        }
        // Clearing prevents the next flush from drawing the same text again.
        TEXT_BATCH.clear();
    }

    // ── shapes ─────────────────────────────────────────────────────────────────

    public static void drawRoundedRect(float x, float y, float w, float h, float radius, int color) {
        renderer.roundedRect(x, y, w, h, radius, applyAlpha(color));
    }

    public static void drawRoundedRectStroke(float x, float y, float w, float h, float radius, float thickness, int color) {
        renderer.roundedRectStroke(x, y, w, h, radius, thickness, applyAlpha(color));
    }

    public static void drawRoundedRectStrokeGradient(float x, float y, float w, float h, float radius, float thickness,
                                                     int start, int end, float angleDeg) {
        renderer.roundedRectStrokeGradient(x, y, w, h, radius, thickness, applyAlpha(start), applyAlpha(end), angleDeg);
    }

    public static void drawRoundedRectGradient(float x, float y, float w, float h, float radius, int start, int end, float angleDeg) {
        renderer.roundedRectGradient(x, y, w, h, radius, applyAlpha(start), applyAlpha(end), angleDeg);
    }

    public static void drawRoundedRectGlow(float x, float y, float w, float h, float radius, float glow, int color) {
        renderer.roundedRectGlow(x, y, w, h, radius, 0f, glow, applyAlpha(color));
    }

    public static void drawRoundedRectShadow(float x, float y, float w, float h, float radius, float blur, float spread, int color) {
        renderer.roundedRectShadow(x, y, w, h, radius, blur, spread, applyAlpha(color));
    }

    /** Frosted glass behind a rounded rect, tinted by tint and faded with the ClickGUI. */
    public static void drawBlur(float x, float y, float w, float h, float radius, int tint, float alpha) {
        // The tint is passed as given, and only the blur's alpha is scaled by the render-alpha
        // multiplier.
        renderer.blurRect(x, y, w, h, radius, clickGuiBlurQuality(), 1f, alpha * renderAlpha, tint);
    }

    public static void drawGradientRect(float x, float y, float w, float h, int c1, int c2, int c3, int c4) {
        renderer.quad(x, y, w, h, applyAlpha(c1), applyAlpha(c2), applyAlpha(c3), applyAlpha(c4));
    }

    /** A one-unit line; straight lines are quads, slanted ones a thin polygon. */
    public static void drawLine(float x1, float y1, float x2, float y2, int color) {
        float dx = x2 - x1, dy = y2 - y1;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        // A zero-length line draws nothing, which also avoids dividing by zero.
        if (len <= 0f) return;
        // A normal of half a unit on each side gives a total thickness of 1. For (0,0) to (10,0),
        // nx = 0 and ny = 0.5, so the polygon spans y from -0.5 to 0.5.
        float nx = -dy / len * 0.5f, ny = dx / len * 0.5f;
        renderer.polygon(new double[]{x1 + nx, y1 + ny, x2 + nx, y2 + ny, x2 - nx, y2 - ny, x1 - nx, y1 - ny}, 4, applyAlpha(color));
    }

    /** Channel-wise ARGB blend: t = 0 gives a, t = 1 gives b. */
    public static int mixColor(int a, int b, float t) {
        t = AnimationUtility.clamp01(t);
        int out = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int ca = (a >>> shift) & 0xFF, cb = (b >>> shift) & 0xFF;
            // Each of the four 8-bit channels is interpolated and rounded. For 0xFF000000 to
            // 0xFFFFFFFF at t = 0.5, every colour channel becomes round(127.5) = 128, giving
            // 0xFF808080.
            out |= Math.round(ca + (cb - ca) * t) << shift;
        }
        return out;
    }

    private static int applyAlpha(int argb) {
        // At full multiplier the colour is returned unchanged.
        if (renderAlpha >= 1f) return argb;
        // Only alpha is scaled. For example, alpha 200 at a multiplier of 0.5 becomes 100, and the
        // RGB bits are kept.
        int a = Math.round(((argb >>> 24) & 0xFF) * renderAlpha);
        return (a << 24) | (argb & 0xFFFFFF);
    }

    public static float getRenderAlphaMultiplier() {
        return renderAlpha;
    }

    /** Sets the multiplier (clamped to 0..1) and returns the previous one. */
    public static float setRenderAlphaMultiplier(float alpha) {
        float previous = renderAlpha;
        renderAlpha = AnimationUtility.clamp01(alpha);
        return previous;
    }

    public static void restoreRenderAlphaMultiplier(float previous) {
        // No clamping here. It expects the value returned by setRenderAlphaMultiplier.
        renderAlpha = previous;
    }

    public static float clickGuiBlurQuality() {
        // Read from the look config on every call, so changes take effect on the next blur.
        return ClickGuiLookConfig.get().blurQuality();
    }

    // ── input and helpers' facades ─────────────────────────────────────────────

    public static float getMouseX() {
        return mouseX;
    }

    public static float getMouseY() {
        return mouseY;
    }

    public static String getPendingBindDisplay() {
        return ClickGuiKeyBindManager.getPendingBindDisplay();
    }

    public static void beginPickerIconScissor(float x, float y, float w, float h) {
        ClickGuiPickerIconManager.beginPickerIconScissor(x, y, w, h);
    }

    public static void endPickerIconScissor() {
        ClickGuiPickerIconManager.endPickerIconScissor();
    }

    public static void queuePickerIcon(ItemStack stack, float x, float y, float scale,
                                       float clipX, float clipY, float clipW, float clipH) {
        ClickGuiPickerIconManager.queuePickerIcon(stack, x, y, scale, clipX, clipY, clipW, clipH);
    }

    public static void onEditorMouseMoveScaled(double x, double y) {
        ClickGuiInputHandler.onEditorMouseMoveScaled(x, y);
    }

    public static void onEditorMouseButtonScaled(double x, double y, int button, boolean pressed) {
        ClickGuiInputHandler.onEditorMouseButtonScaled(x, y, button, pressed);
    }

    public static void onEditorMouseScrollScaled(double x, double y, double delta) {
        ClickGuiInputHandler.onEditorMouseScrollScaled(x, y, delta);
    }

    public static void closeGuiEditor() {
        ClickGuiKeyboardHandler.closeGuiEditor();
    }

    public static void closeProtocolHeuristicsEditor() {
        ClickGuiScreenManager.closeProtocolHeuristicsEditor();
    }
}
