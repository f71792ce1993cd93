/*
 * Singleton that persists the ClickGUI surface style, the transition duration and its on/off flag,
 * and a key combination that cycles styles. The private constructor loads the file, then registers
 * the loaded combination with KeyManager under a name built from name() and the bind's name.
 * Callers poll handleCycleKey, which steps through a fixed five-style order; style changes made
 * through setStyle request an asynchronous save.
 */
package dev.loki.lovisual.config.style;

import dev.loki.lovisual.config.definition.ConfigNameProvider;
import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.definition.SettingOwner;
import dev.loki.lovisual.config.io.ConfigSerializer;
import dev.loki.lovisual.config.io.JsonConfigObject;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.config.values.color.KeyBindValue;
import dev.loki.lovisual.config.values.mode.BindMode;
import dev.loki.lovisual.config.values.mode.EnumValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.render.engine.renderer.style.SurfaceStyle;
import dev.loki.lovisual.util.input.KeyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * ClickGUI 外观的持久化配置（风格选择 + 切换过渡）。
 */
public final class StyleConfig implements JsonConfigObject, ConfigNameProvider, SettingOwner {

    /**
     * Constructed during class initialization, so the file is read and the combo registered on
     * first use of the class.
     */
    public static final StyleConfig INSTANCE = new StyleConfig();

    /**
     * 全局 ClickGUI 风格。
     */
    private final EnumValue<SurfaceStyle> surfaceStyle = new EnumValue<>("surfaceStyle", SurfaceStyle.GLASS, new SurfaceStyle[]{SurfaceStyle.GLASS, SurfaceStyle.BLUR, SurfaceStyle.FLAT, SurfaceStyle.OUTLINE, SurfaceStyle.NONE});

    /**
     * 风格切换过渡时长，毫秒。
     */
    private final NumberValue<Integer> switchMs = new NumberValue<>("switchMs", 340, 0, 2000);

    /**
     * 是否启用风格切换动画。
     */
    private final BooleanValue animateSwitch = new BooleanValue("animateSwitch", true);

    /**
     * 用户自定义的「循环切换风格」按键组合。
     */
    private final KeyBindValue cycleStyleBind = new KeyBindValue("cycleStyle", "NONE");

    /**
     * Loading has to finish before refreshCycleBind so that the registered combo comes from the
     * file, not from the NONE default.
     */
    private StyleConfig() {
        ConfigSerializer.load(this);
        // 把加载得到的 cycleStyle 组合登记进 KeyManager。
        refreshCycleBind();
    }

    public static StyleConfig get() {
        return INSTANCE;
    }

    // ---------------- 风格 ----------------

    /**
     * 当前应用的风格。AUTO / null 时回退为 GLASS。
     */
    public SurfaceStyle style() {
        SurfaceStyle s = surfaceStyle.get();
        return (s == null || s == SurfaceStyle.AUTO) ? SurfaceStyle.GLASS : s;
    }

    /**
     * 写入风格。{@link SurfaceStyle#isOverrideable()} 为 false 的风格被拒绝。
     */
    public void setStyle(SurfaceStyle style) {
        // Null is ignored too; an accepted style is saved right away, so cycleStyle also persists
        // its result.
        if (style == null || !style.isOverrideable()) return;
        surfaceStyle.set(style);
        ConfigSerializer.requestSave(this);
    }

    // ---------------- 过渡 ----------------

    public int switchMs() {
        Integer ms = switchMs.get();
        // A null value falls back to 0 and negatives clamp to 0; for example, -5 gives 0 and 340
        // stays 340.
        return ms == null ? 0 : Math.max(0, ms);
    }

    public boolean animateSwitch() {
        // Boolean.TRUE.equals treats a null value as false.
        return Boolean.TRUE.equals(animateSwitch.get());
    }

    // ---------------- 风格按键 ----------------

    public String bindingName() {
        // For example, if the bind's name is cycleStyle, the key is style:cycleStyle.
        return name() + ":" + cycleStyleBind.getName();
    }

    public void refreshCycleBind() {
        // Unregistering first drops any earlier combo under this name, so a call after the bind
        // changes replaces it rather than adding to it. When the bind is NONE, nothing stays
        // registered.
        KeyManager.unregisterAll(bindingName());
        if (!cycleStyleBind.isNone()) {
            KeyManager.registerCombo(bindingName(), cycleStyleBind.get());
        }
    }

    /**
     * 处理风格按键：本绑定被按下时切换到下一种风格并返回 true。
     */
    public boolean handleCycleKey() {
        // With no combo bound there is nothing to poll, so KeyManager is not asked.
        if (cycleStyleBind.isNone()) return false;
        if (!KeyManager.wasPressed(bindingName())) return false;
        cycleStyle();
        return true;
    }

    public SurfaceStyle cycleStyle() {
        // The same five styles as the EnumValue's options, in the same order.
        SurfaceStyle[] order = {SurfaceStyle.GLASS, SurfaceStyle.BLUR, SurfaceStyle.FLAT, SurfaceStyle.OUTLINE, SurfaceStyle.NONE};
        int idx = 0;
        while (idx < order.length && order[idx] != style()) idx++;
        SurfaceStyle next = order[(idx + 1) % order.length];
        // If next is not overrideable, setStyle ignores it and the style stays as it was, but next
        // is still returned.
        setStyle(next);
        return next;
    }

    // ---------------- schema ----------------

    public List<SettingDef> getSettingDefs() {
        List<SettingDef> defs = new ArrayList<>();
        defs.add(SettingDef.mode(surfaceStyle));
        // The duration row is shown only while animateSwitch is on; the method reference reads the
        // current value each time visibility is checked.
        defs.add(SettingDef.number(switchMs).visibleWhen(animateSwitch::get));
        defs.add(SettingDef.bool(animateSwitch));
        defs.add(SettingDef.bind(cycleStyleBind, BindMode.PRESS));
        return defs;
    }

    @Override
    public String getConfigName() {
        return "style";
    }

    @Override
    public String name() {
        return "style";
    }

    @Override
    public void saveConfig() {
        ConfigSerializer.requestSave(this);
    }

    @Override
    public List<ConfigValue<?>> getConfigValues() {
        // Builds a new mutable list on every call, in the same order as getSettingDefs.
        List<ConfigValue<?>> list = new ArrayList<>();
        list.add(surfaceStyle);
        list.add(switchMs);
        list.add(animateSwitch);
        list.add(cycleStyleBind);
        return list;
    }
}
