/*
 * Shows one HUD widget's boolean, number, mode and enum settings as a small popup beside the
 * cursor, and lets the mouse edit them in place. open builds the rows and places the panel, click
 * finds the row under the cursor and flips, cycles or starts dragging its value, drag and release
 * continue and end a slider drag, and close clears everything and saves once if anything changed.
 * All state is static and the renderer reads the same fields and layout helpers, so only one panel
 * exists at a time and row heights must match between drawing and hit-testing.
 */
package dev.loki.lovisual.features.gui.hud.draggable.quick;

import dev.loki.lovisual.config.io.ConfigSerializer;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.config.values.mode.EnumValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.core.SettingFactory;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public final class HudQuickSettings {
    /**
     * Slider rows are taller than other rows so the track fits below the label.
     */
    static final float WIDTH = 150f, PAD = 6f, HEADER_H = 16f, ROW_H = 14f, SLIDER_ROW_H = 22f;

    private static DraggableHudElement widget;
    private static List<Setting> rows = List.of();
    private static float x, y;
    /**
     * The number setting being dragged; set only by clicking a number row, and cleared by release
     * or close.
     */
    private static Setting sliding;
    /**
     * True when any value changed since the last save; only close resets it, so it carries across
     * edits until the panel closes.
     */
    private static boolean dirty;

    private HudQuickSettings() {}

    public static boolean isOpen() { return widget != null; }
    static DraggableHudElement widget() { return widget; }
    static List<Setting> rows() { return rows; }
    static float x() { return x; }
    static float y() { return y; }

    static float rowH(Setting s) { return s.getConfigValue() instanceof NumberValue<?> ? SLIDER_ROW_H : ROW_H; }

    /**
     * Two toggles and one slider give 16 + 6 + 14 + 14 + 22 = 72; PAD is spare space under the
     * last row.
     */
    static float height() {
        float h = HEADER_H + PAD;
        for (Setting s : rows) h += rowH(s);
        return h;
    }

    /**
     * Returns false and leaves any panel that is already open untouched when the target has no
     * supported settings.
     */
    public static boolean open(DraggableHudElement target, float mouseX, float mouseY, float screenW, float screenH) {
        List<Setting> supported = new ArrayList<>();
        for (Setting setting : SettingFactory.fromDefs(target.getSettingDefs())) {
            if (!supports(setting.getConfigValue())) continue;
            setting.setParent(target);
            setting.preflightI18n();
            supported.add(setting);
        }
        if (supported.isEmpty()) return false;

        // Closing first saves the previously edited widget if it was changed, before its state is
        // replaced.
        close();
        widget = target;
        rows = supported;
        // The panel sits 6 right of the cursor and 4 inside the screen edge; with screenW 400 and
        // mouseX 380, 386 is clamped to 400 - 150 - 4 = 246. Math.max pins it at 4 when the screen
        // is narrower than the panel.
        x = clamp(mouseX + 6f, 4f, Math.max(4f, screenW - WIDTH - 4f));
        // This must follow the rows assignment, because height() is computed from rows.
        y = clamp(mouseY, 4f, Math.max(4f, screenH - height() - 4f));
        return true;
    }

    public static void close() {
        // Captured before the fields are cleared so the async save still has the widget.
        DraggableHudElement edited = widget;
        sliding = null;
        widget = null;
        rows = List.of();
        // At most one save of the edited widget per close, and only after a change. It runs off
        // the calling thread, and any failure is discarded.
        if (dirty) {
            dirty = false;
            CompletableFuture.runAsync(() -> {
                try {
                    ConfigSerializer.save(edited);
                } catch (Throwable ignored) {
                }
            });
        }
    }

    public static boolean contains(float mx, float my) {
        // The header is inside this area, so header clicks count as inside the panel but match no
        // row in click.
        return widget != null && mx >= x && mx <= x + WIDTH && my >= y && my <= y + height();
    }

    public static void click(float mx, float my) {
        // Rows start under the header; clicks in the header or the bottom padding match no row and
        // do nothing.
        float rowY = y + HEADER_H;
        for (Setting s : rows) {
            float h = rowH(s);
            if (my >= rowY && my < rowY + h) {
                apply(s, mx, rowY);
                return;
            }
            rowY += h;
        }
    }

    public static void drag(float mx) {
        // Does nothing unless a number row was pressed first, so dragging elsewhere in the panel
        // changes nothing.
        if (sliding != null && sliding.getConfigValue() instanceof NumberValue<?> nv) setNumber(nv, mx);
    }

    public static void release() { sliding = null; }

    static float trackX() { return x + PAD; }
    static float trackW() { return WIDTH - PAD * 2f; }

    private static void apply(Setting s, float mx, float rowY) {
        ConfigValue<?> v = s.getConfigValue();
        if (v instanceof BooleanValue bv) {
            bv.set(!bv.get());
        } else if (v instanceof ModeValue mv) {
            mv.next();
        } else if (v instanceof EnumValue<?> ev) {
            cycle(ev);
        } else if (v instanceof NumberValue<?> nv) {
            // Returns early because setNumber marks the change itself, also on every later drag.
            sliding = s;
            setNumber(nv, mx);
            return;
        } else {
            return;
        }
        dirty = true;
    }

    private static <E extends Enum<E>> void cycle(EnumValue<E> ev) {
        E[] all = ev.get().getDeclaringClass().getEnumConstants();
        // Wraps from the last constant back to the first, in declaration order.
        ev.set(all[(ev.get().ordinal() + 1) % all.length]);
    }

    private static <N extends Number> void setNumber(NumberValue<N> nv, float mx) {
        // Integer and Long values snap to whole numbers; any other number type rounds to two
        // decimals.
        boolean integer = nv.get() instanceof Integer || nv.get() instanceof Long;
        double v = QuickSliderMath.valueAt(mx, trackX(), trackW(),
                nv.getMin().doubleValue(), nv.getMax().doubleValue(), integer);
        nv.set(nv.castToType(v));
        dirty = true;
    }

    private static boolean supports(ConfigValue<?> v) {
        return v instanceof BooleanValue || v instanceof NumberValue<?>
                || v instanceof ModeValue || v instanceof EnumValue<?>;
    }

    private static float clamp(float v, float a, float b) { return Math.max(a, Math.min(b, v)); }
}
