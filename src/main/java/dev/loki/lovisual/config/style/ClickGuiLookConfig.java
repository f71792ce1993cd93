/*
 * Singleton holding three float blur and glass parameters, each a NumberValue with its own
 * default. The private constructor loads the stored values as soon as INSTANCE is created. The
 * accessors read the current values, getSettingDefs and getConfigValues expose the same three
 * values, and saveConfig requests an asynchronous save.
 */
package dev.loki.lovisual.config.style;

import dev.loki.lovisual.config.definition.ConfigNameProvider;
import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.definition.SettingOwner;
import dev.loki.lovisual.config.io.ConfigSerializer;
import dev.loki.lovisual.config.io.JsonConfigObject;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;

import java.util.List;

/**
 * ClickGUI 材质视觉参数。
 */
public final class ClickGuiLookConfig implements JsonConfigObject, ConfigNameProvider, SettingOwner {

    /**
     * Created during class initialization, so the first access to the class reads the config file.
     */
    public static final ClickGuiLookConfig INSTANCE = new ClickGuiLookConfig();

    /**
     * Blur 质量。
     */
    private final NumberValue<Float> blurQuality = new NumberValue<>("blurQuality", 27.35f, 8f, 72f);

    /**
     * Blur 密度。
     */
    private final NumberValue<Float> blurDensity = new NumberValue<>("blurDensity", 1.16f, 0.3f, 2f);

    /**
     * Glass 材质的整体倍率。
     */
    private final NumberValue<Float> glassBlur = new NumberValue<>("glassBlur", 1.28f, 0.3f, 2f);

    /**
     * Runs before INSTANCE is assigned, so loading must go through this rather than INSTANCE.
     */
    private ClickGuiLookConfig() {
        ConfigSerializer.load(this);
    }

    public static ClickGuiLookConfig get() {
        return INSTANCE;
    }

    public float blurQuality() {
        return blurQuality.get();
    }

    public float blurDensity() {
        return blurDensity.get();
    }

    public float glassBlur() {
        return glassBlur.get();
    }

    /**
     * Builds a new list on every call, with the values in the same order as getConfigValues.
     */
    public List<SettingDef> getSettingDefs() {
        return List.of(
                SettingDef.number(blurQuality),
                SettingDef.number(blurDensity),
                SettingDef.number(glassBlur)
        );
    }

    @Override
    public String getConfigName() {
        return "clickgui_look";
    }

    /**
     * Returns the same string as getConfigName.
     */
    @Override
    public String name() {
        return "clickgui_look";
    }

    @Override
    public void saveConfig() {
        ConfigSerializer.requestSave(this);
    }

    @Override
    public List<ConfigValue<?>> getConfigValues() {
        return List.of(blurQuality, blurDensity, glassBlur);
    }
}
