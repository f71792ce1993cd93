/*
 * Holds the shared state of the heuristics editor window, which the input handler and renderer
 * read and write directly through package access. That state covers animation values, last-frame
 * hit rectangles, the selected source, the focused editor and a two-level map from source and
 * family to an inline editor. The constructor seeds the hover and select animations with 0 for
 * every source and builds every source's editors, so editor() always finds an inner map. The
 * public methods only forward to static handlers and pass this state along. Small static helpers
 * cover hit tests, clamping, shift detection and mapping a line and column to a buffer index.
 */
package dev.loki.lovisual.features.gui.clickgui.protocol;

import dev.loki.lovisual.features.gui.clickgui.settings.cooldown.ProtocolHeuristicsSetting;
import dev.loki.lovisual.util.combat.protocol.heuristics.CombatProtocolHeuristicSource;
import dev.loki.lovisual.util.combat.protocol.heuristics.CombatProtocolHeuristicsConfig;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import com.mojang.blaze3d.platform.InputConstants;

import org.lwjgl.glfw.GLFW;

/**
 * State of the combat-protocol heuristics editor: the selected source, one pattern editor per
 * (source, family) built from {@link CombatProtocolHeuristicsConfig}, the focused editor and the
 * click rectangles of the last frame. Input goes to {@link CombatProtocolInputHandler}, drawing to
 * {@link CombatProtocolRenderer}.
 */
public final class CombatProtocolHeuristicsEditorState {
    /**
     * Queried by sourceEnabled through the source's key.
     */
    final ProtocolHeuristicsSetting owner;
    final String title;
    /**
     * Java float fields, so all of these start at 0.
     */
    float openAnim, windowX, windowY, closeHover, resetHover;
    /**
     * Both start as the zero-size EMPTY rect until something assigns a real one.
     */
    Rect close = Rect.EMPTY, reset = Rect.EMPTY;
    final List<SourceHit> sourceHits = new ArrayList<>();
    final Map<CombatProtocolHeuristicSource, Float> sourceHover = new EnumMap<>(CombatProtocolHeuristicSource.class);
    final Map<CombatProtocolHeuristicSource, Float> sourceSelect = new EnumMap<>(CombatProtocolHeuristicSource.class);
    /**
     * The first constant in declaration order.
     */
    CombatProtocolHeuristicSource selected = CombatProtocolHeuristicSource.values()[0];
    ProtocolInlineEditor focusedEditor;
    /**
     * The constructor fills this for every source. reloadEditors swaps a source's whole inner map
     * rather than editing it.
     */
    private final Map<CombatProtocolHeuristicSource, Map<CombatProtocolHeuristicsConfig.ProtocolFamily, ProtocolInlineEditor>> editors =
            new EnumMap<>(CombatProtocolHeuristicSource.class);

    record Rect(float x, float y, float w, float h) {
        static final Rect EMPTY = new Rect(0f, 0f, 0f, 0f);

        /**
         * Edges are inclusive, as in inside().
         */
        boolean contains(float mx, float my) {
            return inside(mx, my, x, y, w, h);
        }
    }

    record SourceHit(CombatProtocolHeuristicSource source, Rect card) {}

    public CombatProtocolHeuristicsEditorState(ProtocolHeuristicsSetting owner, String title) {
        this.owner = owner;
        // A null title is stored as "", so it never needs a null check when it is drawn.
        this.title = title == null ? "" : title;
        for (CombatProtocolHeuristicSource source : CombatProtocolHeuristicSource.values()) {
            sourceHover.put(source, 0f);
            sourceSelect.put(source, 0f);
            // Building every source here is what lets editor() index the outer map without a null
            // check.
            reloadEditors(source);
        }
    }

    public void render(int width, int height) {
        CombatProtocolRenderer.render(this, width, height);
    }

    /**
     * With nothing focused, this only resets the reference.
     */
    void blurEditor() {
        if (focusedEditor != null) focusedEditor.setFocused(false);
        focusedEditor = null;
    }

    boolean sourceEnabled(CombatProtocolHeuristicSource source) {
        return owner.isSourceEnabled(source.key());
    }

    ProtocolInlineEditor editor(CombatProtocolHeuristicSource source, CombatProtocolHeuristicsConfig.ProtocolFamily family) {
        return editors.get(source).get(family);
    }

    void focus(ProtocolInlineEditor editor) {
        // The old editor loses focus only if it differs from the new one. The new editor is marked
        // focused either way.
        if (focusedEditor != null && focusedEditor != editor) focusedEditor.setFocused(false);
        focusedEditor = editor;
        editor.setFocused(true);
    }

    /** Rebuilds the source's two editors from the stored patterns. */
    void reloadEditors(CombatProtocolHeuristicSource source) {
        // The new instances are built from the patterns currently in
        // CombatProtocolHeuristicsConfig. Caret, selection and scroll held by the replaced
        // instances are not carried over.
        Map<CombatProtocolHeuristicsConfig.ProtocolFamily, ProtocolInlineEditor> byFamily =
                new EnumMap<>(CombatProtocolHeuristicsConfig.ProtocolFamily.class);
        for (CombatProtocolHeuristicsConfig.ProtocolFamily family : CombatProtocolHeuristicsConfig.ProtocolFamily.values()) {
            byFamily.put(family, new ProtocolInlineEditor(source, family, CombatProtocolHeuristicsConfig.get().getPatterns(source, family)));
        }
        editors.put(source, byFamily);
    }

    public void handleMouseMove(float mx, float my) {
        CombatProtocolInputHandler.handleMouseMove(this, mx, my);
    }

    public void handleMouseDown(float mx, float my, int button) {
        CombatProtocolInputHandler.handleMouseDown(this, mx, my, button);
    }

    public void handleMouseUp(float mx, float my, int button) {
        CombatProtocolInputHandler.handleMouseUp(this, mx, my, button);
    }

    public void scroll(double delta) {
        CombatProtocolInputHandler.handleScroll(this, delta);
    }

    public boolean charTyped(char chr) {
        return CombatProtocolInputHandler.charTyped(this, chr);
    }

    public boolean keyPressed(int key, int scancode, int action, int modifiers) {
        return CombatProtocolInputHandler.keyPressed(this, key, scancode, action, modifiers);
    }

    /**
     * Both bounds are inclusive. For example, x = 10 and w = 5 accept mx from 10 through 15.
     */
    static boolean inside(float mx, float my, float x, float y, float w, float h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    /**
     * Below min gives min, otherwise the value is capped at max. For example, clamp(-2, 0, 5) = 0
     * and clamp(7, 0, 5) = 5.
     */
    static float clamp(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    static int clamp(int v, int min, int max) {
        return v < min ? min : Math.min(v, max);
    }

    static boolean shiftDown() {
        Minecraft mc = Minecraft.getInstance();
        // Either shift key counts. A missing client instance reads as not pressed.
        return mc != null && (InputConstants.isKeyDown(mc.getWindow(), GLFW.GLFW_KEY_LEFT_SHIFT) || InputConstants.isKeyDown(mc.getWindow(), GLFW.GLFW_KEY_RIGHT_SHIFT));
    }

    /** Global buffer index of (line, column), the column clamped to the line. */
    static int indexForLineColumn(String[] lines, int line, int column) {
        int index = 0;
        // Each earlier line adds its length plus one for its '\n'. A line past the end makes the
        // loop stop at lines.length.
        for (int i = 0; i < line && i < lines.length; i++) index += lines[i].length() + 1;
        return index + (line < lines.length ? clamp(column, 0, lines[line].length()) : 0);
    }
}
