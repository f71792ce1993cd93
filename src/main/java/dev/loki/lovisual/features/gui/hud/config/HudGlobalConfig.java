/*
 * Holds the two HUD-wide numbers, font size and blur radius, as a single instance. The saved
 * values are loaded when that instance is built, and the numbers are exposed both as getters and
 * as setting definitions for the look page. getLookSettingDefs and getConfigValues list the same
 * two values, so a value added to one should be added to the other or it is either not shown or
 * not saved.
 */
package dev.loki.lovisual.features.gui.hud.config;

import dev.loki.lovisual.config.definition.ConfigNameProvider;
import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.definition.SettingOwner;
import dev.loki.lovisual.config.io.ConfigSerializer;
import dev.loki.lovisual.config.io.JsonConfigObject;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;

import java.util.List;

/**
 * HUD settings shared by every widget, shown on the HUD page of the look settings.
 */
public final class HudGlobalConfig implements JsonConfigObject, ConfigNameProvider, SettingOwner {

    /**
     * Built eagerly when the class initialises, which is also when the saved values are read.
     */
    public static final HudGlobalConfig INSTANCE = new HudGlobalConfig();

    /** Text size of the widgets in pixels; 18 is the default size. */
    private final NumberValue<Float> fontSize = new NumberValue<>("fontSize", 18f, 12f, 28f);

    /** Blur radius behind blurred widget backgrounds. */
    private final NumberValue<Float> blurRadius = new NumberValue<>("blurRadius", 12f, 2f, 32f);

    private HudGlobalConfig() {
        // Field initialisers have already run here, so both values exist for load to fill.
        ConfigSerializer.load(this);
    }

    public static HudGlobalConfig get() {
        return INSTANCE;
    }

    public float getFontSize() {
        return fontSize.get();
    }

    public float getBlurRadius() {
        return blurRadius.get();
    }

    public List<SettingDef> getLookSettingDefs() {
        // Each call builds new definitions around the same two values.
        return List.of(SettingDef.number(fontSize), SettingDef.number(blurRadius));
    }

    @Override
    public String getConfigName() {
        return "hud";
    }

    @Override
    public String name() {
        return "hud";
    }

    @Override
    public void saveConfig() {
        ConfigSerializer.requestSave(this);
    }

    @Override
    public List<ConfigValue<?>> getConfigValues() {
        return List.of(fontSize, blurRadius);
    }
}
