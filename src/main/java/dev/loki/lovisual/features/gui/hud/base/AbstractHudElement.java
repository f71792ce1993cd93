/*
 * Base for HUD elements whose settings are config values: an enabled flag plus any values made
 * through num, bool and colorNoAlpha, each of which records a SettingDef as it creates its value.
 * getSettingDefs builds and caches the list of definitions on first use, and getConfigValues turns
 * it into the values stored under hud/<id>. The owner calls load after construction; it reads the
 * saved values and then calls onLoaded. Toggling through setEnabled requests a save right away.
 */
package dev.loki.lovisual.features.gui.hud.base;

import dev.loki.lovisual.config.definition.ConfigNameProvider;
import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.definition.SettingOwner;
import dev.loki.lovisual.config.io.ConfigSerializer;
import dev.loki.lovisual.config.io.JsonConfigObject;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.config.values.color.RGBColorValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.hud.anchor.HudRenderSpace;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Base of the fixed HUD elements (singletons found by the auto-loader). Settings made through
 * num/bool/colorNoAlpha are saved in {@code hud/<id>.json} with the on/off state and listed for
 * the click GUI.
 */
public abstract class AbstractHudElement implements JsonConfigObject, ConfigNameProvider, SettingOwner {
    private final String id;
    private final String displayName;
    private final BooleanValue enabled;
    /**
     * Filled by the helpers in call order. Only entries added before getSettingDefs first runs
     * appear in the cached list.
     */
    private final List<SettingDef> helperDefs = new ArrayList<>();
    /**
     * Null until getSettingDefs first runs, so defineSettings is called only once.
     */
    private List<SettingDef> settingDefs;

    protected float x, y, width, height;

    protected AbstractHudElement(String id, String displayName, boolean enabledByDefault) {
        this.id = id;
        this.displayName = displayName;
        // Stored under "enabled" and always first in getConfigValues.
        this.enabled = new BooleanValue("enabled", enabledByDefault);
    }

    /** Reads the saved values once the subclass's fields exist, then lets it react. */
    public void load() {
        ConfigSerializer.load(this);
        onLoaded();
    }

    public String getId() { return id; }

    public String getDisplayName() { return displayName; }

    public boolean isEnabled() { return enabled.get(); }

    public void setEnabled(boolean on) {
        enabled.set(on);
        saveConfig();
    }

    protected void defineSettings(List<SettingDef> defs) {
    }

    protected void onLoaded() {
    }

    public void onTick() {
    }

    public boolean usesEngineRenderer() { return false; }

    public HudRenderSpace getRenderSpace() { return HudRenderSpace.SCALED; }

    public void renderEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx, float tickDelta,
                             int screenW, int screenH) {
    }

    /** The helper-made settings in creation order, then those added by defineSettings. */
    public List<SettingDef> getSettingDefs() {
        // The list is built once. Helpers called after this point register values that are never
        // listed or saved.
        if (settingDefs == null) {
            List<SettingDef> defs = new ArrayList<>(helperDefs);
            defineSettings(defs);
            settingDefs = defs;
        }
        return settingDefs;
    }

    protected <N extends Number> NumberValue<N> num(String id, String key, N def, N min, N max) {
        NumberValue<N> value = new NumberValue<>(id, def, min, max);
        // id names the stored value; key is only handed to the SettingDef.
        helperDefs.add(SettingDef.number(key, value));
        return value;
    }

    protected BooleanValue bool(String id, String key, boolean def) {
        BooleanValue value = new BooleanValue(id, def);
        helperDefs.add(SettingDef.bool(key, value));
        return value;
    }

    protected RGBColorValue colorNoAlpha(String id, String hexDefault) {
        return colorNoAlpha(id, id, hexDefault);
    }

    protected RGBColorValue colorNoAlpha(String id, String key, String hexDefault) {
        RGBColorValue value = new RGBColorValue(id, hexDefault);
        helperDefs.add(SettingDef.colorNoAlpha(key, value));
        return value;
    }

    /** Shows the setting of a helper-made value only while the condition holds. */
    protected <V> V visibleWhen(V value, Supplier<Boolean> condition) {
        for (SettingDef def : helperDefs) {
            // Matching is by identity, so value must be the very object a helper returned; values
            // added in defineSettings are not in helperDefs and are left alone. The cached list
            // holds the same SettingDef objects, so this still applies after getSettingDefs has
            // run.
            if (def.value() == value) def.visibleWhen(condition);
        }
        return value;
    }

    @Override
    public List<ConfigValue<?>> getConfigValues() {
        List<ConfigValue<?>> values = new ArrayList<>();
        values.add(enabled);
        for (SettingDef def : getSettingDefs()) {
            // Definitions without a value are skipped, and a value already listed (by equals) is
            // added once only.
            if (def.value() != null && !values.contains(def.value())) values.add(def.value());
        }
        return values;
    }

    @Override
    public String getConfigName() { return "hud/" + id; }

    @Override
    public String name() { return id; }

    @Override
    public void saveConfig() { ConfigSerializer.requestSave(this); }
}
