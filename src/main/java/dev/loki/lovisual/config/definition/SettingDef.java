package dev.loki.lovisual.config.definition;

import dev.loki.lovisual.config.common.CommonSettingSchema;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.config.values.collection.ItemCooldownRulesValue;
import dev.loki.lovisual.config.values.collection.SetValue;
import dev.loki.lovisual.config.values.color.KeyBindValue;
import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.color.RGBColorValue;
import dev.loki.lovisual.config.values.mode.BindMode;
import dev.loki.lovisual.config.values.mode.EnumValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanMapValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.config.values.primitive.StringValue;
import dev.loki.lovisual.features.gui.clickgui.settings.text.list.TextListSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Declarative description of one setting: its kind, id, value and how it is shown. SettingFactory
 * turns it into a ClickGUI widget.
 */
public final class SettingDef {

    public enum Kind {
        BOOLEAN, NUMBER, MODE, COLOR, COLOR_NO_ALPHA, TEXT, TEXT_LIST, COOLDOWN_RULES, PROTOCOL_HEURISTICS, GROUP, BIND
    }

    private final Kind kind;
    private final String id;
    private final ConfigValue<?> value;
    private final TextListSetting.PickerMode pickerMode;
    private final BindMode bindMode;
    private final List<String> commonI18nKeys = new ArrayList<>();
    private Supplier<Boolean> visibility;
    private Supplier<String> unavailableReason;

    private SettingDef(Kind kind, String id, ConfigValue<?> value, TextListSetting.PickerMode pickerMode, BindMode bindMode) {
        this.kind = kind;
        this.id = id;
        this.value = value;
        this.pickerMode = pickerMode;
        this.bindMode = bindMode;
    }

    // ---------------- factories ----------------

    public static SettingDef bool(String id, BooleanValue value) {
        return new SettingDef(Kind.BOOLEAN, id, value, null, null);
    }

    public static SettingDef bool(BooleanValue value) {
        return bool(idOf(value), value);
    }

    public static SettingDef number(String id, NumberValue<?> value) {
        return new SettingDef(Kind.NUMBER, id, value, null, null);
    }

    public static SettingDef number(NumberValue<?> value) {
        return number(idOf(value), value);
    }

    public static SettingDef mode(String id, ModeValue value) {
        return new SettingDef(Kind.MODE, id, value, null, null);
    }

    public static SettingDef mode(ModeValue value) {
        return mode(idOf(value), value);
    }

    public static SettingDef mode(String id, EnumValue<?> value) {
        return new SettingDef(Kind.MODE, id, value, null, null);
    }

    public static SettingDef mode(EnumValue<?> value) {
        return mode(idOf(value), value);
    }

    public static SettingDef color(String id, RGBAColorValue value) {
        return new SettingDef(Kind.COLOR, id, value, null, null);
    }

    public static SettingDef colorNoAlpha(String id, RGBColorValue value) {
        return new SettingDef(Kind.COLOR_NO_ALPHA, id, value, null, null);
    }

    public static SettingDef text(String id, StringValue value) {
        return new SettingDef(Kind.TEXT, id, value, null, null);
    }

    public static SettingDef text(StringValue value) {
        return text(idOf(value), value);
    }

    /**
     * Also takes an ItemIdSetValue, which is a SetValue.
     */
    public static SettingDef textList(String id, SetValue value, TextListSetting.PickerMode pickerMode) {
        return new SettingDef(Kind.TEXT_LIST, id, value, pickerMode, null);
    }

    public static SettingDef cooldownRules(String id, ItemCooldownRulesValue value) {
        return new SettingDef(Kind.COOLDOWN_RULES, id, value, null, null);
    }

    public static SettingDef group(String id, BooleanMapValue value) {
        return new SettingDef(Kind.GROUP, id, value, null, null);
    }

    public static SettingDef protocolHeuristics(String id, BooleanMapValue value) {
        return new SettingDef(Kind.PROTOCOL_HEURISTICS, id, value, null, null);
    }

    public static SettingDef bind(String id, KeyBindValue value, BindMode mode) {
        return new SettingDef(Kind.BIND, id, value, null, mode);
    }

    public static SettingDef bind(KeyBindValue value, BindMode mode) {
        return bind(idOf(value), value, mode);
    }

    /**
     * Applies the owner's i18n annotations to its defs. The project declares no such annotation,
     * so every def keeps name and option translation on.
     */
    public static void applyI18nAnnotations(SettingOwner owner, List<SettingDef> defs) {
    }

    /**
     * The value's name is the setting's id, as it is written ("surfaceStyle"); a bind registers
     * as "owner:name" ("style:cycleStyle").
     */
    private static String idOf(ConfigValue<?> value) {
        return value.getName();
    }

    // ---------------- chainable modifiers ----------------

    public SettingDef visibleWhen(Supplier<Boolean> visible) {
        this.visibility = visible;
        return this;
    }

    public SettingDef unavailableWhen(Supplier<Boolean> when, String reason) {
        return unavailableWhen(when, () -> reason);
    }

    /**
     * The reason is shown while {@code when} is true; a failing predicate counts as available.
     */
    public SettingDef unavailableWhen(Supplier<Boolean> when, Supplier<String> reason) {
        this.unavailableReason = () -> Boolean.TRUE.equals(when.get()) ? reason.get() : null;
        return this;
    }

    public SettingDef availableWhen(Supplier<Boolean> when, String reason) {
        return availableWhen(when, () -> reason);
    }

    public SettingDef availableWhen(Supplier<Boolean> when, Supplier<String> reason) {
        return unavailableWhen(() -> !Boolean.TRUE.equals(when.get()), reason);
    }

    public SettingDef common(String i18nKey) {
        if (i18nKey != null && !i18nKey.isBlank() && !commonI18nKeys.contains(i18nKey)) {
            commonI18nKeys.add(i18nKey);
        }
        return this;
    }

    public SettingDef common(CommonSettingSchema schema) {
        for (String key : schema.commonI18nKeys()) common(key);
        return this;
    }

    // ---------------- accessors ----------------

    public Kind kind() {
        return kind;
    }

    public String getId() {
        return id;
    }

    public ConfigValue<?> value() {
        return value;
    }

    public TextListSetting.PickerMode pickerMode() {
        return pickerMode;
    }

    public BindMode bindMode() {
        return bindMode;
    }

    public Iterable<String> commonI18nKeys() {
        return List.copyOf(commonI18nKeys);
    }

    /**
     * Name and option translation are always on: no i18n annotation turns them off.
     */
    public boolean i18nNameEnabled() {
        return true;
    }

    public boolean i18nOptionsEnabled() {
        return true;
    }

    public Supplier<String> unavailableReason() {
        return unavailableReason;
    }

    public Supplier<Boolean> visibility() {
        return visibility;
    }
}
