/*
 * Turns setting definitions into ClickGUI setting widgets. fromDef picks a widget class from the
 * definition's kind, but builds it only when the definition's value has the config value type that
 * widget needs. It then copies the definition's common i18n keys, i18n switches,
 * unavailable-reason supplier and visibility supplier onto the new setting. fromDefs applies this
 * to a list and drops every definition that yields no setting, so a kind/value mismatch removes
 * the setting quietly instead of failing.
 */
package dev.loki.lovisual.features.gui.clickgui.settings.core;

import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.collection.ItemCooldownRulesValue;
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
import dev.loki.lovisual.features.gui.clickgui.settings.bind.FunctionBindSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.bool.BooleanSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.color.ColorSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.cooldown.CooldownRulesSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.cooldown.ProtocolHeuristicsSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.group.GroupSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.mode.ModeSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.slider.SliderSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.text.TextSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.text.list.TextListSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * An enum with no constants, used only as a holder for static methods so it can never be
 * instantiated.
 */
public enum SettingFactory {
    ;

    /**
     * Returns null for a null definition or when the value's runtime type does not match the kind.
     * Because this is a switch expression over an enum with no default branch, adding a new kind
     * will not compile until it gets a case here.
     */
    public static Setting fromDef(SettingDef def) {
        if (def == null) return null;
        Setting result = switch (def.kind()) {
            case BOOLEAN -> def.value() instanceof BooleanValue v ? new BooleanSetting(def.getId(), v) : null;
            case NUMBER -> def.value() instanceof NumberValue<?> v ? new SliderSetting<>(def.getId(), v) : null;
            // MODE accepts either a ModeValue or an EnumValue. ModeValue is tested first, and each
            // has its own ModeSetting constructor.
            case MODE -> def.value() instanceof ModeValue v
                    ? new ModeSetting(def.getId(), v)
                    : def.value() instanceof EnumValue<?> ev ? new ModeSetting(def.getId(), ev) : null;
            case COLOR -> def.value() instanceof RGBAColorValue v ? new ColorSetting(def.getId(), v) : null;
            case COLOR_NO_ALPHA -> def.value() instanceof RGBColorValue v ? new ColorSetting(def.getId(), v) : null;
            case TEXT -> def.value() instanceof StringValue v ? new TextSetting(def.getId(), v) : null;
            // TEXT_LIST accepts a plain SetValue or an ItemIdSetValue, and both are passed the
            // definition's picker mode.
            case TEXT_LIST -> def.value() instanceof SetValue v
                    ? new TextListSetting(def.getId(), v, def.pickerMode())
                    : def.value() instanceof ItemIdSetValue iv
                    ? new TextListSetting(def.getId(), iv, def.pickerMode())
                    : null;
            case COOLDOWN_RULES -> def.value() instanceof ItemCooldownRulesValue v
                    ? new CooldownRulesSetting(def.getId(), v)
                    : null;
            // PROTOCOL_HEURISTICS and GROUP both take a BooleanMapValue, so only the kind decides
            // which widget is built.
            case PROTOCOL_HEURISTICS -> def.value() instanceof BooleanMapValue v
                    ? new ProtocolHeuristicsSetting(def.getId(), v)
                    : null;
            case GROUP -> def.value() instanceof BooleanMapValue v ? new GroupSetting(def.getId(), v) : null;
            // A definition without a bind mode gets BindMode.PRESS.
            case BIND -> def.value() instanceof KeyBindValue v
                    ? new FunctionBindSetting(def.getId(), v, def.bindMode() != null ? def.bindMode() : BindMode.PRESS)
                    : null;
        };
        // Setting.unavailableReason maps a null supplier to one returning null, so it is passed
        // through unconditionally. Visibility is applied only when present, so otherwise the
        // setting keeps its always-visible default.
        if (result != null) {
            result.setCommonI18nKeys(def.commonI18nKeys());
            result.setI18nEnabled(def.i18nNameEnabled(), def.i18nOptionsEnabled());
            result.unavailableReason(def.unavailableReason());
            if (def.visibility() != null) {
                result.visibleWhen(def.visibility());
            }
        }
        return result;
    }

    public static List<Setting> fromDefs(List<SettingDef> defs) {
        // Null or empty input returns an immutable List.of(), while any other input returns a
        // mutable ArrayList, even when every definition was dropped.
        if (defs == null || defs.isEmpty()) return List.of();
        List<Setting> out = new ArrayList<>();
        for (SettingDef def : defs) {
            Setting s = fromDef(def);
            if (s != null) {
                out.add(s);
            }
        }
        return out;
    }
}
