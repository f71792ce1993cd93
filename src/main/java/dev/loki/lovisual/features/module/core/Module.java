package dev.loki.lovisual.features.module.core;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.loki.lovisual.config.common.CommonSettingSchema;
import dev.loki.lovisual.config.definition.ConfigObject;
import dev.loki.lovisual.config.definition.SettingOwner;
import dev.loki.lovisual.config.i18n.ConfigValueAliasProvider;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.config.values.collection.ItemIdSetValue;
import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.color.RGBColorValue;
import dev.loki.lovisual.config.values.mode.BindMode;
import dev.loki.lovisual.config.values.mode.EnumValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanMapValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.config.values.primitive.StringValue;
import dev.loki.lovisual.events.Events;
import dev.loki.lovisual.features.gui.clickgui.settings.bind.FunctionBindSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.text.list.TextListSetting;
import dev.loki.lovisual.features.module.lifecycle.ModuleActivationSource;
import dev.loki.lovisual.features.module.phase.HudPhase;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.SubmitNodeCollector;

/**
 * Base of every toggleable feature. The module's {@link ModuleInfo} names it; subclasses declare
 * their settings in field initialisers with the helpers below and override the hooks they need.
 * The {@link ModuleManager} finishes a module after it is built ({@link #init}): the declared
 * settings become widgets, its config file is loaded and its stored state applied.
 */
public abstract class Module implements ConfigObject, SettingOwner, ConfigValueAliasProvider {
    private final ModuleInfo info;
    private final List<Setting> settings = new ArrayList<>();
    private final ModuleSettingsHelper settingsHelper;
    private final ModuleBindHelper bindHelper;
    private final ModuleConfigHelper configHelper;
    private final ModuleLifecycleHelper lifecycle;

    protected Module() {
        info = getClass().getAnnotation(ModuleInfo.class);
        if (info == null) throw new IllegalStateException(getClass().getName() + " has no @ModuleInfo");
        settingsHelper = new ModuleSettingsHelper(this);
        bindHelper = new ModuleBindHelper(this);
        configHelper = new ModuleConfigHelper(this, false);
        lifecycle = new ModuleLifecycleHelper(this);
        // The toggle bind is the first setting, so it is saved under "bind" with the rest.
        settings.add(bindHelper.keyBind());
    }

    /** Builds the settings, subscribes the module's event handlers, loads its config and applies it. */
    void init() {
        settingsHelper.postInit(settings);
        Events.BUS.register(this);
        configHelper.loadAndApply(lifecycle);
        sync();
    }

    // —— identity ——

    @Override
    public String name() {
        return info.id();
    }

    public String getDisplayName() {
        return info.displayName();
    }

    public List<Setting> getSettings() {
        return settings;
    }

    // —— state ——

    public boolean isEnabled() {
        return lifecycle.isEnabled();
    }

    public void setEnabled(boolean value, ModuleActivationSource source) {
        lifecycle.setEnabled(value, source, configHelper.enabledValue(), configHelper.activationValue());
    }

    public void setEnabled(boolean value) {
        setEnabled(value, ModuleActivationSource.MANUAL);
    }

    public void toggle() {
        setEnabled(!isEnabled());
    }

    /** Toggles from the module's key; the toggle sound plays unless the manager suppresses it. */
    public void toggleFromKeybind() {
        setEnabled(!isEnabled(), ModuleActivationSource.KEYBIND);
        ModuleManager.playToggleSound(isEnabled());
    }

    /** Runtime switch that is not saved (e.g. a server policy turning the module off). */
    public void setEnabledInternal(boolean value) {
        lifecycle.setTransient(value, configHelper.enabledValue(), configHelper.activationValue());
    }

    public boolean isShownInModuleList() {
        return configHelper.isShown();
    }

    public void toggleShown() {
        configHelper.toggleShown();
    }

    /** False when the module cannot run here; {@link #getReason} says why. */
    public boolean isAvailable() {
        return lifecycle.isAvailable();
    }

    /** Why the module cannot run here, "" when it can. */
    public String getReason() {
        return lifecycle.getReason();
    }

    /** Why the module cannot run here, or null when it can. */
    protected String getUnavailableReason() {
        return null;
    }

    // —— config ——

    @Override
    public List<ConfigValue<?>> getConfigValues() {
        return configHelper.ordered(settings);
    }

    @Override
    public List<String> getLegacyValueNames(String currentName) {
        return configHelper.legacyNames(currentName);
    }

    public void applyLegacy(Object legacy) {
        configHelper.applyLegacy(legacy, settings);
    }

    /** Brings the settings in line with freshly loaded values (registers the loaded key binds). */
    public void sync() {
        configHelper.sync(settings);
    }

    @Override
    public void saveConfig() {
        configHelper.requestSave();
    }

    /** Adds a setting an addon brings to this built module (see ModuleExtensionManager). */
    public void addExtensionSetting(dev.loki.lovisual.config.definition.SettingDef def) {
        settingsHelper.addExtension(def, settings);
        // The module file was read before the addon added this setting: its stored value is read now.
        if (def != null && def.value() != null) dev.loki.lovisual.config.io.ConfigGsonSupport.loadValue(this, def.value());
    }

    /** Called once the declared settings are in the list; a module may add or adjust settings here. */
    protected void loadSettings(List<Setting> settings) {
    }

    // —— hooks ——

    public void onEnable() {
    }

    public void onDisable() {
    }

    public void onTick() {
    }

    public void onFrame(float tickDelta) {
    }

    public void onRender2D(GuiGraphicsExtractor ctx, float tickDelta) {
    }

    public void onRenderHudEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx, float tickDelta) {
    }

    public void onRenderHudEngineForeground(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx, float tickDelta) {
    }

    public void onRenderWorld(PoseStack matrices, SubmitNodeCollector consumers, float tickDelta) {
    }

    public void onRenderWorldEngine(Renderer3D renderer, Renderer3D depthRenderer, float tickDelta) {
    }

    /** The HUD phase the module draws in; NONE draws in no phase. */
    public HudPhase getHudPhase() {
        return HudPhase.NONE;
    }

    /** The world phase the module draws in; NONE draws in no phase. */
    public WorldPhase getWorldPhase() {
        return WorldPhase.NONE;
    }

    // —— setting declarations (see ModuleSettingsHelper) ——

    protected BooleanValue bool(String componentName, boolean def) {
        return settingsHelper.bool(componentName, def);
    }

    protected BooleanValue bool(String componentName, String fixedId, boolean def) {
        return settingsHelper.bool(componentName, fixedId, def);
    }

    protected NumberValue<Integer> num(String componentName, int def, int min, int max) {
        return settingsHelper.num(componentName, def, min, max);
    }

    protected NumberValue<Integer> num(String componentName, String fixedId, int def, int min, int max) {
        return settingsHelper.num(componentName, fixedId, def, min, max);
    }

    protected NumberValue<Float> num(String componentName, float def, float min, float max) {
        return settingsHelper.numF(componentName, def, min, max);
    }

    protected NumberValue<Float> num(String componentName, String fixedId, float def, float min, float max) {
        return settingsHelper.numF(componentName, fixedId, def, min, max);
    }

    protected NumberValue<Double> num(String componentName, String fixedId, double def, double min, double max) {
        return settingsHelper.numD(componentName, fixedId, def, min, max);
    }

    protected ModeValue mode(String componentName, String def, String... modes) {
        return settingsHelper.mode(componentName, def, modes);
    }

    protected ModeValue modeSetting(String componentName, String fixedId, String def, String... modes) {
        return settingsHelper.modeSetting(componentName, fixedId, def, modes);
    }

    protected <E extends Enum<E>> EnumValue<E> enumMode(String componentName, E def) {
        return settingsHelper.enumMode(componentName, def);
    }

    @SafeVarargs
    protected final <E extends Enum<E>> EnumValue<E> enumMode(String componentName, E def, E... options) {
        return settingsHelper.enumModeArr(componentName, def, options);
    }

    protected <E extends Enum<E>> EnumValue<E> enumSetting(String componentName, String fixedId, E def) {
        return settingsHelper.enumSetting(componentName, fixedId, def);
    }

    protected <E extends Enum<E>> EnumValue<E> enumCommon(String componentName, String fixedId, String i18nKey, E def) {
        return settingsHelper.enumCommon(componentName, fixedId, i18nKey, def);
    }

    protected RGBAColorValue color(String componentName, String defaultHex) {
        return settingsHelper.color(componentName, defaultHex);
    }

    protected RGBAColorValue color(String componentName, String fixedId, String defaultHex) {
        return settingsHelper.color(componentName, fixedId, defaultHex);
    }

    protected RGBColorValue colorNoAlpha(String componentName, String defaultHex) {
        return settingsHelper.colorNoAlpha(componentName, defaultHex);
    }

    protected RGBColorValue colorNoAlpha(String componentName, String fixedId, String defaultHex) {
        return settingsHelper.colorNoAlpha(componentName, fixedId, defaultHex);
    }

    protected StringValue text(String componentName, String def) {
        return settingsHelper.text(componentName, def);
    }

    protected StringValue text(String componentName, String fixedId, String def) {
        return settingsHelper.text(componentName, fixedId, def);
    }

    protected ItemIdSetValue itemList(String componentName, String fixedId, TextListSetting.PickerMode pickerMode) {
        return settingsHelper.itemList(componentName, fixedId, pickerMode);
    }

    protected BooleanMapValue group(String componentName, Map<String, Boolean> options) {
        return settingsHelper.group(componentName, options);
    }

    protected BooleanMapValue group(String componentName, String fixedId, Map<String, Boolean> options) {
        return settingsHelper.group(componentName, fixedId, options);
    }

    protected BooleanValue boolCommon(String componentName, String fixedId, CommonSettingSchema schema, boolean def) {
        return settingsHelper.boolCommon(componentName, fixedId, schema, def);
    }

    protected <V extends ConfigValue<?>> V common(V value, String i18nKey) {
        return settingsHelper.common(value, i18nKey);
    }

    protected <V extends ConfigValue<?>> V visibleWhen(V value, Supplier<Boolean> visible) {
        return settingsHelper.visibleWhen(value, visible);
    }

    /** The toggle bind a fresh config starts with, e.g. "RIGHT_SHIFT". */
    protected void setDefaultBind(String key) {
        bindHelper.setDefaultBind(key);
    }

    // —— action binds ——

    protected FunctionBindSetting action(String name, String def, BindMode defMode) {
        return bindHelper.action(name, def, defMode);
    }

    /** True once for each press of the named action's key while the module is enabled. */
    protected boolean isActionPressedOnce(String name) {
        return bindHelper.isPressedOnce(name, isEnabled());
    }
}
