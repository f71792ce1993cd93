/*
 * Puts either a ModeValue or an EnumValue behind one interface of string ids. selectedId, selectId
 * and optionIds each branch on the value's type and cast to ModeValue when it is not an EnumValue,
 * so the value must be one of these two types. Enum constants are identified by their IdProvider
 * id, or else by their name. This class only holds the UiState; its contents are written and read
 * during rendering.
 */
package dev.loki.lovisual.features.gui.clickgui.settings.mode;

import dev.loki.lovisual.config.values.mode.EnumValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ClickGUI row for a choice among named options (a mode or an enum value, reduced to a list of
 * option ids). Drawing, clicks and height come from {@link ModeSettingRenderer}, which keeps its
 * layout in {@link #ui()}.
 */
public class ModeSetting extends Setting {
    private final UiState ui = new UiState();

    public static final class UiState {
        public float baseX, baseY, baseW, selectW, cachedHeight;
        /**
         * Starts as NaN, which compares unequal to every float, itself included.
         */
        public float lastLayoutW = Float.NaN;
        public int layoutOptionCount;
        public final List<OptionLayout> optionLayouts = new ArrayList<>();
        public final List<SwatchLayout> swatchLayouts = new ArrayList<>();
        public final Map<String, Float> hoverAnims = new HashMap<>();
    }

    public record OptionLayout(String id, String label, float x, float y, float w) {
        public String getId() {
            return id;
        }
    }

    public record SwatchLayout(String id, float x, float y, float w, float h) {
    }

    public ModeSetting(String name, ModeValue value) {
        super(name, value);
    }

    public ModeSetting(String name, EnumValue<?> value) {
        super(name, value);
    }

    public UiState ui() {
        return ui;
    }

    public String selectedId() {
        if (value instanceof EnumValue<?> e) return e.getId();
        return ((ModeValue) value).get();
    }

    /** Selects the option with this id; an unknown id is ignored. */
    public void selectId(String id) {
        if (value instanceof ModeValue m) {
            m.set(id);
            return;
        }
        selectEnum((EnumValue<?>) value, id);
    }

    /**
     * The type parameter captures the wildcard of EnumValue<?> so that set(option) compiles. Every
     * option is checked without stopping, so if two share an id the last one stays selected. With
     * no match the value is left as it was.
     */
    private static <E extends Enum<E>> void selectEnum(EnumValue<E> value, String id) {
        for (E option : value.getOptions()) {
            if (idOf(option).equals(id)) value.set(option);
        }
    }

    private static String idOf(Enum<?> e) {
        // Constants that implement IdProvider supply their own id; all others use their Java
        // constant name.
        return e instanceof EnumValue.IdProvider p ? p.id() : e.name();
    }

    /** What runs after a selection; this setting has none. */
    public Runnable onChange() {
        return null;
    }

    public List<String> optionIds() {
        // Enum ids are built into a new list on each call, in the order getOptions returns them.
        if (value instanceof ModeValue m) return m.getModes();
        List<String> ids = new ArrayList<>();
        for (Enum<?> option : ((EnumValue<?>) value).getOptions()) ids.add(idOf(option));
        return ids;
    }

    @Override
    public void render(float x, float y, float width, float mouseX, float mouseY) {
        ModeSettingRenderer.render(this, x, y, width, mouseX, mouseY);
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int mouseButton) {
        ModeSettingRenderer.mouseClicked(this, mouseX, mouseY, mouseButton);
    }

    @Override
    public float getHeight() {
        return ModeSettingRenderer.getHeight(this);
    }
}
