/*
 * Holds the "vanilla_bar" config values and exposes them three ways: defineSettings lists them for
 * the settings screen with visibility rules, registerBinds and handleToggles turn the mode key
 * into a cycle of barMode, and the small predicates answer which style and mode are active.
 * handleToggles only sees presses registered under MODE_BINDING, so registerBinds has to have run
 * with the current bind first. The visibility lambdas read the values live, so a setting appears
 * or hides as soon as the value it depends on changes.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars;

import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.collection.SetValue;
import dev.loki.lovisual.config.values.color.KeyBindValue;
import dev.loki.lovisual.config.values.color.RGBColorValue;
import dev.loki.lovisual.config.values.mode.BindMode;
import dev.loki.lovisual.config.values.mode.EnumValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.config.values.primitive.StringValue;
import dev.loki.lovisual.features.gui.clickgui.settings.text.list.TextListSetting;
import dev.loki.lovisual.util.input.KeyManager;

import java.util.List;

/**
 * The settings of the "vanilla_bar" element: the XP bar's look, the bar mode, and the locator's
 * search, dimming, map filter and labels. A key bind cycles the bar mode.
 */
final class BarSettings {
    /**
     * Range 0 to 255, default 255.
     */
    final NumberValue<Integer> overlayAlpha = new NumberValue<>("bar_overlay_alpha", 255, 0, 255);
    final BooleanValue xpBar = new BooleanValue("bar_xp_bar", true);
    final BooleanValue xpBarShowLevel = new BooleanValue("bar_xp_show_level", true);
    /**
     * AUTO by default, which the predicates below count as a locator mode.
     */
    final EnumValue<CustomBarModel.BarMode> barMode = new EnumValue<>("bar_mode", CustomBarModel.BarMode.AUTO, CustomBarModel.BarMode.class);
    final EnumValue<CustomBarModel.XpBarStyle> xpBarStyle = new EnumValue<>("bar_xp_style", CustomBarModel.XpBarStyle.THEME, CustomBarModel.XpBarStyle.class);
    final RGBColorValue xpBarBgColor = new RGBColorValue("bar_xp_bg_color", "#14161B");
    final RGBColorValue xpBarFillStart = new RGBColorValue("bar_xp_fill_start", "#7CE35C");
    final RGBColorValue xpBarFillEnd = new RGBColorValue("bar_xp_fill_end", "#3FB950");
    final RGBColorValue xpBarTextColor = new RGBColorValue("bar_xp_text_color", "#B8F5A0");
    final RGBColorValue customTextColor = new RGBColorValue("bar_custom_text_color", "#FFFFFF");
    final RGBColorValue customBgColor = new RGBColorValue("bar_custom_bg_color", "#14161B");
    final RGBColorValue customFillColor = new RGBColorValue("bar_custom_fill_color", "#7C5CFF");
    final RGBColorValue customFillGradientColor = new RGBColorValue("bar_custom_fill_gradient_color", "#5CC8E7");
    final BooleanValue locatorSearchEnabled = new BooleanValue("bar_locator_search", false);
    /**
     * Starts with no players; filled through the text-list setting below.
     */
    final SetValue locatorSearchPlayers = new SetValue("bar_locator_search_players");
    final RGBColorValue locatorSearchColor = new RGBColorValue("bar_locator_search_color", "#FFD54F");
    final RGBColorValue locatorDimmedColor = new RGBColorValue("bar_locator_dimmed_color", "#8A8F98");
    final BooleanValue locatorDimmedScaleOnly = new BooleanValue("bar_locator_dimmed_scale_only", false);
    final BooleanValue locatorMapFilterEnabled = new BooleanValue("bar_locator_map_filter", false);
    final StringValue locatorMapServer = new StringValue("bar_locator_map_server", "");
    final StringValue locatorMapUrl = new StringValue("bar_locator_map_url", "");
    final BooleanValue locatorLabels = new BooleanValue("bar_locator_labels", true);
    final BooleanValue locatorLabelDistance = new BooleanValue("bar_locator_label_distance", true);
    /**
     * Range 1 to 60, default 12.
     */
    final NumberValue<Float> locatorLabelAngle = new NumberValue<>("bar_locator_label_angle", 12f, 1f, 60f);
    final EnumValue<CustomBarModel.LocatorLabelMode> locatorLabelMode = new EnumValue<>("bar_locator_label_mode",
            CustomBarModel.LocatorLabelMode.CENTER_TARGETS, CustomBarModel.LocatorLabelMode.class);
    /**
     * NONE by default, so no key cycles the mode until one is bound.
     */
    final KeyBindValue modeBind = new KeyBindValue("bar_mode_bind", KeyBindValue.NONE);

    /**
     * The key name under which the bind lives in KeyManager; registerBinds and handleToggles must
     * use the same string.
     */
    private static final String MODE_BINDING = "vanilla_bar:bar_mode_bind";

    void defineSettings(List<SettingDef> defs) {
        defs.add(SettingDef.number("overlay_alpha", overlayAlpha));
        defs.add(SettingDef.bool("xp_bar", xpBar));
        // The level toggle only shows while the XP bar itself is on.
        defs.add(SettingDef.bool("xp_show_level", xpBarShowLevel).visibleWhen(xpBar::get));
        defs.add(SettingDef.mode("bar_mode", barMode));
        defs.add(SettingDef.bind("bar_mode_bind", modeBind, BindMode.PRESS));
        defs.add(SettingDef.mode("xp_style", xpBarStyle));
        // The four xp_* colours show only for the THEME style, the four custom_* colours only for
        // CUSTOM, so exactly one set is visible at a time.
        defs.add(SettingDef.colorNoAlpha("xp_bg_color", xpBarBgColor).visibleWhen(() -> !isCustomMode()));
        defs.add(SettingDef.colorNoAlpha("xp_fill_start", xpBarFillStart).visibleWhen(() -> !isCustomMode()));
        defs.add(SettingDef.colorNoAlpha("xp_fill_end", xpBarFillEnd).visibleWhen(() -> !isCustomMode()));
        defs.add(SettingDef.colorNoAlpha("xp_text_color", xpBarTextColor).visibleWhen(() -> !isCustomMode()));
        defs.add(SettingDef.colorNoAlpha("custom_text_color", customTextColor).visibleWhen(this::isCustomMode));
        defs.add(SettingDef.colorNoAlpha("custom_bg_color", customBgColor).visibleWhen(this::isCustomMode));
        defs.add(SettingDef.colorNoAlpha("custom_fill_color", customFillColor).visibleWhen(this::isCustomMode));
        defs.add(SettingDef.colorNoAlpha("custom_fill_gradient_color", customFillGradientColor).visibleWhen(this::isCustomMode));
        // Locator settings hide when barMode is LEVEL and show for LOCATOR and AUTO.
        defs.add(SettingDef.bool("locator_search", locatorSearchEnabled).visibleWhen(this::locatorModeEnabled));
        // The player list needs both the locator mode and the search toggle.
        defs.add(SettingDef.textList("locator_search_players", locatorSearchPlayers, TextListSetting.PickerMode.ALL)
                .visibleWhen(() -> locatorModeEnabled() && locatorSearchEnabled.get()));
        defs.add(SettingDef.colorNoAlpha("locator_search_color", locatorSearchColor).visibleWhen(this::locatorModeEnabled));
        defs.add(SettingDef.colorNoAlpha("locator_dimmed_color", locatorDimmedColor).visibleWhen(this::locatorModeEnabled));
        defs.add(SettingDef.bool("locator_dimmed_scale_only", locatorDimmedScaleOnly).visibleWhen(this::locatorModeEnabled));
        defs.add(SettingDef.bool("locator_map_filter", locatorMapFilterEnabled).visibleWhen(this::locatorModeEnabled));
        // Server and address depend only on the map filter toggle, not on the bar mode, so they
        // stay visible in LEVEL mode while the filter is on.
        defs.add(SettingDef.text("locator_map_server", locatorMapServer).visibleWhen(locatorMapFilterEnabled::get));
        defs.add(SettingDef.text("locator_map_url", locatorMapUrl).visibleWhen(locatorMapFilterEnabled::get));
        defs.add(SettingDef.bool("locator_labels", locatorLabels).visibleWhen(this::locatorModeEnabled));
        // Distance, angle and label mode depend only on the labels toggle, likewise regardless of
        // bar mode.
        defs.add(SettingDef.bool("locator_label_distance", locatorLabelDistance).visibleWhen(locatorLabels::get));
        defs.add(SettingDef.number("locator_label_angle", locatorLabelAngle).visibleWhen(locatorLabels::get));
        defs.add(SettingDef.mode("locator_label_mode", locatorLabelMode).visibleWhen(locatorLabels::get));
    }

    /** Binds the mode key (again, so a changed bind replaces the old one). */
    void registerBinds(CustomBar bar) {
        // Clearing first means a changed bind replaces the old combo instead of adding a second
        // one.
        KeyManager.unregisterAll(MODE_BINDING);
        KeyManager.registerCombo(MODE_BINDING, modeBind.get());
    }

    /** On a press of the mode bind: LOCATOR, then LEVEL, then AUTO, and round again. */
    void handleToggles(CustomBar bar) {
        if (!KeyManager.wasPressed(MODE_BINDING)) return;
        CustomBarModel.BarMode[] modes = CustomBarModel.BarMode.values();
        // Steps through the enum in declaration order and wraps: with LOCATOR 0, LEVEL 1, AUTO 2,
        // a press in AUTO gives (2 + 1) % 3 = 0, LOCATOR. Reordering BarMode changes the cycle.
        barMode.set(modes[(barMode.get().ordinal() + 1) % modes.length]);
        // Saved at once, so the new mode survives a restart without another save.
        bar.saveConfig();
    }

    boolean isCustomMode() {
        return xpBarStyle.get() == CustomBarModel.XpBarStyle.CUSTOM;
    }

    boolean isCustomXpStyleEnabled() {
        // The custom style only counts while the XP bar is on.
        return xpBar.get() && isCustomMode();
    }

    boolean locatorModeEnabled() {
        // True for both LOCATOR and AUTO.
        return barMode.get() != CustomBarModel.BarMode.LEVEL;
    }
}
