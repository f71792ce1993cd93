/*
 * Factories that each build one typed config value, wrap it in the matching SettingDef kind and
 * pass the pair to the caller's declare callback, then return the value so the caller can keep a
 * typed field for reading it. The callback is the single point where a value and its definition
 * are handed over; these helpers hold no state of their own. Every value is fully constructed, and
 * in protocolHeuristics fully configured, before declare sees it.
 */
package dev.loki.lovisual.features.module.module;

import dev.loki.lovisual.config.common.CommonBooleanGroupSchema;
import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.config.values.collection.ItemIdSetValue;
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

import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

public final class ModuleSettingValues {

    private ModuleSettingValues() {
    }

    /**
     * configName names the stored value while settingId identifies the SettingDef, and the two may
     * differ.
     */
    public static BooleanValue bool(String configName, String settingId, boolean def,
                                    BiConsumer<ConfigValue<?>, SettingDef> declare) {
        BooleanValue value = new BooleanValue(configName, def);
        declare.accept(value, SettingDef.bool(settingId, value));
        return value;
    }

    /**
     * Integer overload; Java picks among the four num overloads by argument types, so num(n, s, 5,
     * 0, 10, d) lands here while 5L, 0.5f or 0.5 select the long, float or double versions.
     */
    public static NumberValue<Integer> num(String configName, String settingId,
                                           int def, int min, int max,
                                           BiConsumer<ConfigValue<?>, SettingDef> declare) {
        NumberValue<Integer> value = new NumberValue<>(configName, def, min, max);
        declare.accept(value, SettingDef.number(settingId, value));
        return value;
    }

    /**
     * Long overload, chosen when any numeric argument is a long and none is floating-point.
     */
    public static NumberValue<Long> num(String configName, String settingId,
                                        long def, long min, long max,
                                        BiConsumer<ConfigValue<?>, SettingDef> declare) {
        NumberValue<Long> value = new NumberValue<>(configName, def, min, max);
        declare.accept(value, SettingDef.number(settingId, value));
        return value;
    }

    /**
     * Float overload; a mix such as 1, 0.5f, 2 resolves here because int widens to float and float
     * is more specific than double.
     */
    public static NumberValue<Float> num(String configName, String settingId,
                                         float def, float min, float max,
                                         BiConsumer<ConfigValue<?>, SettingDef> declare) {
        NumberValue<Float> value = new NumberValue<>(configName, def, min, max);
        declare.accept(value, SettingDef.number(settingId, value));
        return value;
    }

    /**
     * Double overload; any double argument, as in num(n, s, 1, 0, 2.5, d), forces this version
     * since none of the other three can accept it.
     */
    public static NumberValue<Double> num(String configName, String settingId,
                                          double def, double min, double max,
                                          BiConsumer<ConfigValue<?>, SettingDef> declare) {
        NumberValue<Double> value = new NumberValue<>(configName, def, min, max);
        declare.accept(value, SettingDef.number(settingId, value));
        return value;
    }

    /**
     * Options follow the callback as varargs, so calls read modeSetting(name, id, def, declare,
     * "A", "B").
     */
    public static ModeValue modeSetting(String configName, String settingId,
                                        String def,
                                        BiConsumer<ConfigValue<?>, SettingDef> declare,
                                        String... options) {
        ModeValue value = new ModeValue(configName, def, options);
        declare.accept(value, SettingDef.mode(settingId, value));
        return value;
    }

    /**
     * Enum choice whose enum type is taken from def, registered with the same SettingDef.mode kind
     * used for string modes.
     */
    public static <E extends Enum<E>> EnumValue<E> enumSetting(String configName, String settingId,
                                                               E def,
                                                               BiConsumer<ConfigValue<?>, SettingDef> declare) {
        // getDeclaringClass rather than getClass, so a constant with its own body still yields the
        // enum type instead of its anonymous subclass; a null def throws NullPointerException
        // here.
        Class<E> enumClass = def.getDeclaringClass();
        EnumValue<E> value = new EnumValue<>(configName, def, enumClass);
        declare.accept(value, SettingDef.mode(settingId, value));
        return value;
    }

    /**
     * Same as the overload above, but with the enum class passed in rather than derived from def.
     */
    public static <E extends Enum<E>> EnumValue<E> enumSetting(String configName, String settingId,
                                                               E def,
                                                               Class<E> enumClass,
                                                               BiConsumer<ConfigValue<?>, SettingDef> declare) {
        EnumValue<E> value = new EnumValue<>(configName, def, enumClass);
        declare.accept(value, SettingDef.mode(settingId, value));
        return value;
    }

    @SafeVarargs
    public static <E extends Enum<E>> EnumValue<E> enumSetting(String configName, String settingId,
                                                               E def,
                                                               BiConsumer<ConfigValue<?>, SettingDef> declare,
                                                               E... options) {
        EnumValue<E> value = new EnumValue<>(configName, def, options);
        declare.accept(value, SettingDef.mode(settingId, value));
        return value;
    }

    /**
     * defHex is handed to RGBAColorValue as given; colorNoAlpha below instead pairs RGBColorValue
     * with SettingDef.colorNoAlpha.
     */
    public static RGBAColorValue color(String configName, String settingId,
                                       String defHex,
                                       BiConsumer<ConfigValue<?>, SettingDef> declare) {
        RGBAColorValue value = new RGBAColorValue(configName, defHex);
        declare.accept(value, SettingDef.color(settingId, value));
        return value;
    }

    public static RGBColorValue colorNoAlpha(String configName, String settingId,
                                             String defHex,
                                             BiConsumer<ConfigValue<?>, SettingDef> declare) {
        RGBColorValue value = new RGBColorValue(configName, defHex);
        declare.accept(value, SettingDef.colorNoAlpha(settingId, value));
        return value;
    }

    public static StringValue text(String configName, String settingId,
                                   String def,
                                   BiConsumer<ConfigValue<?>, SettingDef> declare) {
        StringValue value = new StringValue(configName, def);
        declare.accept(value, SettingDef.text(settingId, value));
        return value;
    }

    /**
     * Set starts with whatever SetValue holds by default; pickerMode is given only to the
     * SettingDef, never to the value.
     */
    public static SetValue textList(String configName, String settingId,
                                    TextListSetting.PickerMode pickerMode,
                                    BiConsumer<ConfigValue<?>, SettingDef> declare) {
        SetValue value = new SetValue(configName);
        declare.accept(value, SettingDef.textList(settingId, value, pickerMode));
        return value;
    }

    /**
     * Same as above, but the set is seeded with defaults.
     */
    public static SetValue textList(String configName, String settingId,
                                    TextListSetting.PickerMode pickerMode,
                                    Set<String> defaults,
                                    BiConsumer<ConfigValue<?>, SettingDef> declare) {
        SetValue value = new SetValue(configName, defaults);
        declare.accept(value, SettingDef.textList(settingId, value, pickerMode));
        return value;
    }

    /**
     * Item-id set that reuses the text-list SettingDef kind, so it differs from textList only in
     * the value class.
     */
    public static ItemIdSetValue itemList(String configName, String settingId,
                                          TextListSetting.PickerMode pickerMode,
                                          BiConsumer<ConfigValue<?>, SettingDef> declare) {
        ItemIdSetValue value = new ItemIdSetValue(configName);
        declare.accept(value, SettingDef.textList(settingId, value, pickerMode));
        return value;
    }

    /**
     * String-keyed boolean flags seeded from defaults and shown as a group.
     */
    public static BooleanMapValue group(String configName, String settingId,
                                        Map<String, Boolean> defaults,
                                        BiConsumer<ConfigValue<?>, SettingDef> declare) {
        BooleanMapValue value = new BooleanMapValue(configName, defaults);
        declare.accept(value, SettingDef.group(settingId, value));
        return value;
    }

    /**
     * mode is given to the SettingDef only; the KeyBindValue stores just the key, starting at def.
     */
    public static KeyBindValue bind(String configName, String settingId,
                                    String def, BindMode mode,
                                    BiConsumer<ConfigValue<?>, SettingDef> declare) {
        KeyBindValue value = new KeyBindValue(configName, def);
        declare.accept(value, SettingDef.bind(settingId, value, mode));
        return value;
    }

    /**
     * Boolean map whose defaults and common group setup come from schema; a null schema yields an
     * empty map and skips the common step.
     */
    public static BooleanMapValue protocolHeuristics(String configName,
                                                     String settingId,
                                                     CommonBooleanGroupSchema schema,
                                                     BiConsumer<ConfigValue<?>, SettingDef> declare) {
        Map<String, Boolean> defaults = schema == null ? Map.of() : schema.defaults();
        BooleanMapValue value = new BooleanMapValue(configName, defaults);
        SettingDef def = SettingDef.protocolHeuristics(settingId, value);
        // Runs before declare, so the callback receives the SettingDef already carrying the
        // schema.
        if (schema != null) {
            def.common(schema);
        }
        declare.accept(value, def);
        return value;
    }
}
