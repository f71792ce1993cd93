package dev.loki.lovisual.features.theme;

import dev.loki.lovisual.config.definition.SettingOwner;
import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.primitive.StringValue;
import dev.loki.lovisual.features.gui.clickgui.settings.color.ColorSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.text.TextSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * A working copy of a custom theme (its name and twelve colours) exposed as setting widgets. Each
 * change is stored as the custom theme in {@link Themes#STORE} and applied, so the ClickGUI shows
 * the theme while it is edited; gradients and backdrop are kept from the theme it started from.
 */
public final class EditableClickGuiTheme implements SettingOwner {
    private static final String[] COLOR_NAMES = {"Window background", "Window header", "Window stroke", "Surface",
            "Surface hover", "Card enabled", "Card disabled", "Text primary", "Text muted", "Accent", "Accent soft", "Stroke soft"};

    private final String id;
    private final Themes.ThemeEntry base;
    private final StringValue name;
    private final RGBAColorValue[] colors = new RGBAColorValue[COLOR_NAMES.length];

    private EditableClickGuiTheme(String id, String name, Themes.ThemeEntry base) {
        this.id = id;
        this.base = base;
        this.name = new StringValue("Name", name);
        Themes.Theme t = base.theme();
        int[] values = {t.windowBg(), t.windowHeader(), t.windowStroke(), t.surface(), t.surfaceHover(), t.cardEnabled(),
                t.cardDisabled(), t.textPrimary(), t.textMuted(), t.accent(), t.accentSoft(), t.strokeSoft()};
        for (int i = 0; i < colors.length; i++) {
            colors[i] = new RGBAColorValue(COLOR_NAMES[i], Themes.colorString(values[i]));
        }
    }

    /** A new custom theme starting from the one shown now. */
    public static EditableClickGuiTheme createFromCurrent() {
        return new EditableClickGuiTheme(Themes.uniqueCustomId("Custom"), "Custom", Theme.currentEntry());
    }

    /** The stored custom theme with this id, or null when there is none. */
    public static EditableClickGuiTheme existing(String themeId) {
        Themes.ThemeEntry entry = Themes.STORE.getById(themeId);
        return entry == null ? null : new EditableClickGuiTheme(entry.getId(), entry.name(), entry);
    }

    public String id() {
        return id;
    }

    public String title() {
        return name.get();
    }

    public List<Setting> buildSettings() {
        List<Setting> out = new ArrayList<>();
        out.add(new TextSetting("Name", name));
        for (RGBAColorValue color : colors) out.add(new ColorSetting(color.getName(), color));
        out.forEach(s -> s.setParent(this));
        return out;
    }

    @Override
    public String name() {
        return "theme_editor";
    }

    /** Stores the edited theme and shows it. */
    @Override
    public void saveConfig() {
        int[] c = new int[colors.length];
        for (int i = 0; i < c.length; i++) c[i] = colors[i].getArgb();
        Themes.Theme theme = new Themes.Theme(c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11]);
        Themes.STORE.put(new Themes.ThemeEntry(id, title(), false, theme, base.windowGradient(), base.headerGradient(),
                base.surfaceGradient(), base.cardGradient(), base.strokeGradient(), base.backdrop()));
        Theme.setTheme(id);
    }
}
