/*
 * Collects the setting declarations of one module while that module builds its options, then turns
 * them into GUI settings at post-initialisation. Each typed factory either takes an explicit id or
 * derives one from the component name, the owner's name and the owner's class name. It then
 * delegates construction to ModuleSettingValues with declare as the callback, so the built value
 * is recorded both in the ordered declaration list and in an identity-keyed map from value to
 * declaration. That map lets later calls such as common, visibleWhen, unavailableWhen and
 * appliesWhen find the declaration from the value object a factory returned, so those calls only
 * take effect once the value has been declared here. postInit reads the list once, so declarations
 * added after it are not part of its pass.
 */
package dev.loki.lovisual.features.module.core;

import dev.loki.lovisual.config.common.CommonBooleanGroupSchema;
import dev.loki.lovisual.config.common.CommonSettingSchema;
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
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.core.SettingFactory;
import dev.loki.lovisual.features.gui.clickgui.settings.text.list.TextListSetting;
import dev.loki.lovisual.features.module.module.ModuleNames;
import dev.loki.lovisual.features.module.module.ModuleSettingValues;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * 模块设定建造辅助 —— 管理已声明的 {@link SettingDef} 列表与 {@link ConfigValue} 反查表（身份比较），
 * 并在声明期为设定附加可见性、可用性与通用解释。
 *
 * <p>各设定工厂委托 {@link ModuleSettingValues}，并通过 {@link #declare} 登记声明。
 */
final class ModuleSettingsHelper {
	/**
	 * 所属模块实例。
	 */
	private final Module owner;
	/**
	 * 已注册的 {@link SettingDef} 列表。
	 */
	private final List<SettingDef> declared = new ArrayList<>();
	/**
	 * {@link ConfigValue} → {@link SettingDef} 反查表（身份比较）。
	 */
	private final Map<ConfigValue<?>, SettingDef> byValue = new IdentityHashMap<>();

	/**
	 * The owner is used for id generation, annotation lookup and loading, and as the parent of
	 * every setting this helper produces.
	 */
	ModuleSettingsHelper(final Module owner) {
		this.owner = owner;
	}

	/**
	 * 取已注册的设定声明清单。
	 */
	List<SettingDef> declared() {
		// Returns the live list, not a copy, so callers that add to or clear it change what
		// postInit will turn into settings.
		return declared;
	}

	/**
	 * 取 {@link ConfigValue} → {@link SettingDef} 反查表。
	 */
	Map<ConfigValue<?>, SettingDef> byValue() {
		// Returns the live identity map; a lookup succeeds only with the very instance that was
		// registered, not with a different object that merely compares equal.
		return byValue;
	}

	/**
	 * 应用 i18n 注解，由声明生成设定并加入列表，交由模块加载，
	 * 再为每个设定设置父模块并预检 i18n。
	 */
	void postInit(final List<Setting> settings) {
		// Annotations are applied to the declarations first, so whatever they contribute is
		// already on each SettingDef when the factory turns it into a Setting on the next line.
		SettingDef.applyI18nAnnotations(owner, declared);
		// Generated settings are appended to the caller's list in declaration order, after any
		// entries the list already held.
		settings.addAll(SettingFactory.fromDefs(declared));
		// The owner receives the complete list, covering both earlier entries and the newly
		// generated ones, before any parent has been set.
		owner.loadSettings(settings);
		// The loop covers every entry in the list, including those present before the call, so
		// each one gets this module as parent and has its i18n preflighted.
		for (final Setting setting : settings) {
			setting.setParent(owner);
			setting.preflightI18n();
		}
	}

	// —— 私有声明 / settingId 分配 ——

	private void declare(final ConfigValue<?> value, final SettingDef def) {
		// A value declared twice appears twice in the list, while the map keeps only the last
		// declaration for that instance.
		declared.add(def);
		// The key is the value object itself, and IdentityHashMap compares keys with ==, so two
		// distinct value objects that are equal by equals still get separate entries.
		byValue.put(value, def);
	}

	/**
	 * 由 {@link ModuleNames} 按组件名、模块名与模块类名生成设定 id。
	 */
	private String sid(final String componentName) {
		// Because the module name and the simple class name are part of the id, renaming either
		// one changes the id produced for every overload that has no fixedId argument.
		return ModuleNames.settingId(componentName, owner.name(), owner.getClass().getSimpleName());
	}

	// —— 设定工厂（委托 ModuleSettingValues，经 declare 登记；缺省 id 的重载由 sid 生成 id）——

	BooleanValue bool(final String componentName, final boolean def) {
		// Every overload without fixedId follows this shape: it derives the id with sid and
		// forwards to the overload that takes an explicit id.
		return bool(componentName, sid(componentName), def);
	}

	BooleanValue bool(final String componentName, final String fixedId, final boolean def) {
		// The method reference to declare is the callback through which the built value gets
		// registered; a value that never passes through it stays unknown to common and the chained
		// helpers below.
		return ModuleSettingValues.bool(componentName, fixedId, def, this::declare);
	}

	NumberValue<Integer> num(final String componentName, final int def, final int min, final int max) {
		return num(componentName, sid(componentName), def, min, max);
	}

	NumberValue<Integer> num(final String componentName, final String fixedId, final int def, final int min, final int max) {
		// The int, long, float and double variants all call the same overloaded name
		// ModuleSettingValues.num, and Java picks the overload from the primitive types of def,
		// min and max.
		return ModuleSettingValues.num(componentName, fixedId, def, min, max, this::declare);
	}

	NumberValue<Long> numL(final String componentName, final long def, final long min, final long max) {
		return numL(componentName, sid(componentName), def, min, max);
	}

	NumberValue<Long> numL(final String componentName, final String fixedId, final long def, final long min, final long max) {
		return ModuleSettingValues.num(componentName, fixedId, def, min, max, this::declare);
	}

	NumberValue<Float> numF(final String componentName, final float def, final float min, final float max) {
		return numF(componentName, sid(componentName), def, min, max);
	}

	NumberValue<Float> numF(final String componentName, final String fixedId, final float def, final float min, final float max) {
		return ModuleSettingValues.num(componentName, fixedId, def, min, max, this::declare);
	}

	NumberValue<Double> numD(final String componentName, final double def, final double min, final double max) {
		return numD(componentName, sid(componentName), def, min, max);
	}

	NumberValue<Double> numD(final String componentName, final String fixedId, final double def, final double min, final double max) {
		return ModuleSettingValues.num(componentName, fixedId, def, min, max, this::declare);
	}

	ModeValue mode(final String componentName, final String def, final String... modes) {
		// The short form is named mode but forwards to modeSetting, the variant with an explicit
		// id.
		return modeSetting(componentName, sid(componentName), def, modes);
	}

	ModeValue modeSetting(final String componentName, final String fixedId, final String def, final String... modes) {
		return ModuleSettingValues.modeSetting(componentName, fixedId, def, this::declare, modes);
	}

	<E extends Enum<E>> EnumValue<E> enumMode(final String componentName, final E def) {
		// As with mode, the short name enumMode forwards to enumSetting with a derived id.
		return enumSetting(componentName, sid(componentName), def);
	}

	<E extends Enum<E>> EnumValue<E> enumSetting(final String componentName, final String fixedId, final E def) {
		return ModuleSettingValues.enumSetting(componentName, fixedId, def, this::declare);
	}

	/**
	 * Deprecated variant that passes the enum class explicitly alongside def; it still registers
	 * through declare like the others.
	 */
	@Deprecated
	<E extends Enum<E>> EnumValue<E> enumModeCl(final String componentName, final E def, final Class<E> cls) {
		return enumSettingCl(componentName, sid(componentName), def, cls);
	}

	/**
	 * 显式指定枚举类的变体。
	 */
	@Deprecated
	<E extends Enum<E>> EnumValue<E> enumSettingCl(final String componentName, final String fixedId, final E def, final Class<E> cls) {
		return ModuleSettingValues.enumSetting(componentName, fixedId, def, cls, this::declare);
	}

	/**
	 * 显式 options 数组变体 —— 只提供给定的枚举常量。
	 */
	@SafeVarargs
	final <E extends Enum<E>> EnumValue<E> enumModeArr(final String componentName, final E def, final E... options) {
		// options limits the offered choices to the given constants; the id is derived exactly as
		// in the other short forms.
		return enumSettingArr(componentName, sid(componentName), def, options);
	}

	/**
	 * 显式 id + options 数组变体 —— 只提供给定的枚举常量。
	 */
	@SafeVarargs
	final <E extends Enum<E>> EnumValue<E> enumSettingArr(final String componentName, final String fixedId, final E def, final E... options) {
		return ModuleSettingValues.enumSetting(componentName, fixedId, def, this::declare, options);
	}

	RGBAColorValue color(final String componentName, final String defaultHex) {
		// defaultHex is forwarded unchanged, and any parsing of it happens inside
		// ModuleSettingValues.
		return color(componentName, sid(componentName), defaultHex);
	}

	RGBAColorValue color(final String componentName, final String fixedId, final String defaultHex) {
		return ModuleSettingValues.color(componentName, fixedId, defaultHex, this::declare);
	}

	RGBColorValue colorNoAlpha(final String componentName, final String defaultHex) {
		return colorNoAlpha(componentName, sid(componentName), defaultHex);
	}

	RGBColorValue colorNoAlpha(final String componentName, final String fixedId, final String defaultHex) {
		return ModuleSettingValues.colorNoAlpha(componentName, fixedId, defaultHex, this::declare);
	}

	StringValue text(final String componentName, final String def) {
		return text(componentName, sid(componentName), def);
	}

	StringValue text(final String componentName, final String fixedId, final String def) {
		return ModuleSettingValues.text(componentName, fixedId, def, this::declare);
	}

	SetValue textList(final String componentName) {
		// Without a picker mode a text list uses ALL, whereas the item list short forms below
		// default to ITEMS.
		return textList(componentName, sid(componentName), TextListSetting.PickerMode.ALL);
	}

	SetValue textList(final String componentName, final TextListSetting.PickerMode pickerMode) {
		return textList(componentName, sid(componentName), pickerMode);
	}

	SetValue textList(final String componentName, final String fixedId, final TextListSetting.PickerMode pickerMode) {
		return ModuleSettingValues.textList(componentName, fixedId, pickerMode, this::declare);
	}

	/**
	 * 含初始值的变体。
	 */
	SetValue textList(final String componentName, final String fixedId, final TextListSetting.PickerMode pickerMode,
					  final Set<String> defaults) {
		// This overload has no short form, so a text list with initial entries always needs an
		// explicit id.
		return ModuleSettingValues.textList(componentName, fixedId, pickerMode, defaults, this::declare);
	}

	ItemIdSetValue itemList(final String componentName) {
		// The item list short form defaults to the ITEMS picker mode.
		return itemList(componentName, sid(componentName), TextListSetting.PickerMode.ITEMS);
	}

	ItemIdSetValue itemList(final String componentName, final TextListSetting.PickerMode pickerMode) {
		return itemList(componentName, sid(componentName), pickerMode);
	}

	ItemIdSetValue itemList(final String componentName, final String fixedId, final TextListSetting.PickerMode pickerMode) {
		return ModuleSettingValues.itemList(componentName, fixedId, pickerMode, this::declare);
	}

	BooleanMapValue group(final String componentName, final Map<String, Boolean> options) {
		return group(componentName, sid(componentName), options);
	}

	BooleanMapValue group(final String componentName, final String fixedId, final Map<String, Boolean> options) {
		// options supplies both the group's entries and their default states.
		return ModuleSettingValues.group(componentName, fixedId, options, this::declare);
	}

	KeyBindValue bind(final String componentName, final String defaultKey, final BindMode defaultMode) {
		return bind(componentName, sid(componentName), defaultKey, defaultMode);
	}

	KeyBindValue bind(final String componentName, final String fixedId, final String defaultKey, final BindMode defaultMode) {
		// defaultKey and defaultMode are forwarded exactly as given.
		return ModuleSettingValues.bind(componentName, fixedId, defaultKey, defaultMode, this::declare);
	}

	// —— 通用解释组合 helper：先声明设定，再经 common 登记共享 key 或 schema；
	// 返回原 ConfigValue 供链式调用。

	BooleanMapValue groupCommon(final String componentName, final String i18nKey, final Map<String, Boolean> defaults) {
		// Every common variant declares first and only then calls common, because common finds the
		// declaration through byValue and would do nothing for a value that is not yet registered.
		return groupCommon(componentName, sid(componentName), i18nKey, defaults);
	}

	BooleanMapValue groupCommon(final String componentName, final String fixedId, final String i18nKey, final Map<String, Boolean> defaults) {
		// group returns the same instance it just declared, so common looks up exactly that entry.
		return common(group(componentName, fixedId, defaults), i18nKey);
	}

	ModeValue modeCommon(final String componentName, final String i18nKey, final String def, final String... modes) {
		return modeCommon(componentName, sid(componentName), i18nKey, def, modes);
	}

	ModeValue modeCommon(final String componentName, final String fixedId, final String i18nKey, final String def, final String... modes) {
		return common(modeSetting(componentName, fixedId, def, modes), i18nKey);
	}

	<E extends Enum<E>> EnumValue<E> enumCommon(final String componentName, final String i18nKey, final E def) {
		return enumCommon(componentName, sid(componentName), i18nKey, def);
	}

	<E extends Enum<E>> EnumValue<E> enumCommon(final String componentName, final String fixedId, final String i18nKey, final E def) {
		return common(enumSetting(componentName, fixedId, def), i18nKey);
	}

	<E extends Enum<E>> EnumValue<E> enumCommonCl(final String componentName, final String i18nKey, final E def, final Class<E> cls) {
		return enumCommonCl(componentName, sid(componentName), i18nKey, def, cls);
	}

	<E extends Enum<E>> EnumValue<E> enumCommonCl(final String componentName, final String fixedId, final String i18nKey, final E def, final Class<E> cls) {
		return common(enumSettingCl(componentName, fixedId, def, cls), i18nKey);
	}

	@SafeVarargs
	final <E extends Enum<E>> EnumValue<E> enumCommonArr(final String componentName, final String i18nKey, final E def, final E... opts) {
		return enumCommonArr(componentName, sid(componentName), i18nKey, def, opts);
	}

	@SafeVarargs
	final <E extends Enum<E>> EnumValue<E> enumCommonArr(final String componentName, final String fixedId, final String i18nKey, final E def, final E... opts) {
		return common(enumSettingArr(componentName, fixedId, def, opts), i18nKey);
	}

	NumberValue<Integer> numCommon(final String componentName, final String i18nKey, final int def, final int min, final int max) {
		// Key-based number variants follow the same declare-then-attach order, with numCommonF and
		// numCommonD doing the same for float and double.
		return numCommon(componentName, sid(componentName), i18nKey, def, min, max);
	}

	NumberValue<Integer> numCommon(final String componentName, final String fixedId, final String i18nKey, final int def, final int min, final int max) {
		return common(num(componentName, fixedId, def, min, max), i18nKey);
	}

	NumberValue<Float> numCommonF(final String componentName, final String i18nKey, final float def, final float min, final float max) {
		return numCommonF(componentName, sid(componentName), i18nKey, def, min, max);
	}

	NumberValue<Float> numCommonF(final String componentName, final String fixedId, final String i18nKey, final float def, final float min, final float max) {
		return common(numF(componentName, fixedId, def, min, max), i18nKey);
	}

	NumberValue<Double> numCommonD(final String componentName, final String i18nKey, final double def, final double min, final double max) {
		return numCommonD(componentName, sid(componentName), i18nKey, def, min, max);
	}

	NumberValue<Double> numCommonD(final String componentName, final String fixedId, final String i18nKey, final double def, final double min, final double max) {
		return common(numD(componentName, fixedId, def, min, max), i18nKey);
	}

	BooleanValue boolCommon(final String componentName, final String i18nKey, final boolean def) {
		return boolCommon(componentName, sid(componentName), i18nKey, def);
	}

	BooleanValue boolCommon(final String componentName, final String fixedId, final String i18nKey, final boolean def) {
		return common(bool(componentName, fixedId, def), i18nKey);
	}

	/**
	 * Schema 形态布尔组：以 {@link CommonBooleanGroupSchema#defaults()} 为初值声明，再经 {@link #common} 登记 schema。
	 */
	BooleanMapValue groupCommon(final String componentName, final CommonBooleanGroupSchema schema) {
		return groupCommon(componentName, sid(componentName), schema);
	}

	/**
	 * schema 为 null 时声明空组，不登记通用解释。
	 */
	BooleanMapValue groupCommon(final String componentName, final String fixedId, final CommonBooleanGroupSchema schema) {
		// With a null schema, Map.of() gives an empty, unmodifiable option map and no common
		// explanation is attached, but the value is still declared and mapped.
		if (schema == null) return group(componentName, fixedId, Map.of());
		// The schema is used twice here: its defaults seed the group's options, and the schema
		// itself is then attached through the CommonSettingSchema overload of common, which
		// accepts it as that type.
		return common(group(componentName, fixedId, schema.defaults()), schema);
	}

	/**
	 * 透传给 {@link ModuleSettingValues#protocolHeuristics}。
	 */
	BooleanMapValue protocolHeuristics(final String componentName, final String fixedId, final CommonBooleanGroupSchema schema) {
		// Unlike groupCommon, this passes the schema itself to ModuleSettingValues and makes no
		// common call afterwards.
		return ModuleSettingValues.protocolHeuristics(componentName, fixedId, schema, this::declare);
	}

	<E extends Enum<E>> EnumValue<E> enumCommon(final String componentName, final CommonSettingSchema schema, final E def) {
		return enumCommon(componentName, sid(componentName), schema, def);
	}

	<E extends Enum<E>> EnumValue<E> enumCommon(final String componentName, final String fixedId, final CommonSettingSchema schema, final E def) {
		// The schema overloads mirror the key overloads; only the overload of common they call
		// differs.
		return common(enumSetting(componentName, fixedId, def), schema);
	}

	<E extends Enum<E>> EnumValue<E> enumCommonCl(final String componentName, final CommonSettingSchema schema, final E def, final Class<E> cls) {
		return enumCommonCl(componentName, sid(componentName), schema, def, cls);
	}

	<E extends Enum<E>> EnumValue<E> enumCommonCl(final String componentName, final String fixedId, final CommonSettingSchema schema, final E def, final Class<E> cls) {
		return common(enumSettingCl(componentName, fixedId, def, cls), schema);
	}

	@SafeVarargs
	final <E extends Enum<E>> EnumValue<E> enumCommonArr(final String componentName, final CommonSettingSchema schema, final E def, final E... opts) {
		return enumCommonArr(componentName, sid(componentName), schema, def, opts);
	}

	@SafeVarargs
	final <E extends Enum<E>> EnumValue<E> enumCommonArr(final String componentName, final String fixedId, final CommonSettingSchema schema, final E def, final E... opts) {
		// opts restricts the constants offered, exactly as in enumSettingArr, before the schema is
		// attached.
		return common(enumSettingArr(componentName, fixedId, def, opts), schema);
	}

	ModeValue modeCommon(final String componentName, final CommonSettingSchema schema, final String def, final String... modes) {
		return modeCommon(componentName, sid(componentName), schema, def, modes);
	}

	ModeValue modeCommon(final String componentName, final String fixedId, final CommonSettingSchema schema, final String def, final String... modes) {
		return common(modeSetting(componentName, fixedId, def, modes), schema);
	}

	NumberValue<Integer> numCommon(final String componentName, final CommonSettingSchema schema, final int def, final int min, final int max) {
		return numCommon(componentName, sid(componentName), schema, def, min, max);
	}

	NumberValue<Integer> numCommon(final String componentName, final String fixedId, final CommonSettingSchema schema, final int def, final int min, final int max) {
		return common(num(componentName, fixedId, def, min, max), schema);
	}

	NumberValue<Float> numCommonF(final String componentName, final CommonSettingSchema schema, final float def, final float min, final float max) {
		return numCommonF(componentName, sid(componentName), schema, def, min, max);
	}

	NumberValue<Float> numCommonF(final String componentName, final String fixedId, final CommonSettingSchema schema, final float def, final float min, final float max) {
		return common(numF(componentName, fixedId, def, min, max), schema);
	}

	NumberValue<Double> numCommonD(final String componentName, final CommonSettingSchema schema, final double def, final double min, final double max) {
		return numCommonD(componentName, sid(componentName), schema, def, min, max);
	}

	NumberValue<Double> numCommonD(final String componentName, final String fixedId, final CommonSettingSchema schema, final double def, final double min, final double max) {
		return common(numD(componentName, fixedId, def, min, max), schema);
	}

	BooleanValue boolCommon(final String componentName, final CommonSettingSchema schema, final boolean def) {
		return boolCommon(componentName, sid(componentName), schema, def);
	}

	BooleanValue boolCommon(final String componentName, final String fixedId, final CommonSettingSchema schema, final boolean def) {
		return common(bool(componentName, fixedId, def), schema);
	}

	// —— 声明期链式附加：按 ConfigValue 反查 SettingDef，找到时附加谓词；未登记的值不作处理。
	// 各方法返回原 ConfigValue 供链式调用。

	/**
	 * 附加可见性谓词。
	 */
	<V extends dev.loki.lovisual.config.values.collection.ConfigValue<?>> V visibleWhen(final V value, final Supplier<Boolean> visible) {
		// If the value was not declared through this helper, the lookup gives null and the
		// predicate is dropped silently; for example, a BooleanValue built elsewhere comes back
		// unchanged with no visibility rule.
		final SettingDef d = byValue.get(value);
		if (d != null) d.visibleWhen(visible);
		return value;
	}

	/**
	 * {@link #visibleWhen} 的别名。
	 */
	<V extends dev.loki.lovisual.config.values.collection.ConfigValue<?>> V shownWhen(final V value, final Supplier<Boolean> visible) {
		// shownWhen adds no behaviour of its own and returns whatever visibleWhen returns.
		return visibleWhen(value, visible);
	}

	/**
	 * 附加不可用谓词及固定原因。
	 */
	<V extends dev.loki.lovisual.config.values.collection.ConfigValue<?>> V unavailableWhen(final V value, final Supplier<Boolean> when, final String reason) {
		final SettingDef d = byValue.get(value);
		// The reason is stored as a fixed string together with the condition, and only when the
		// value is mapped.
		if (d != null) d.unavailableWhen(when, reason);
		return value;
	}

	/**
	 * 附加不可用谓词及动态原因。
	 */
	<V extends dev.loki.lovisual.config.values.collection.ConfigValue<?>> V unavailableWhen(final V value, final Supplier<Boolean> when, final Supplier<String> reason) {
		final SettingDef d = byValue.get(value);
		// Same as the fixed-reason form, except that the reason is handed over as a Supplier
		// instead of a ready string.
		if (d != null) d.unavailableWhen(when, reason);
		return value;
	}

	/**
	 * {@link #unavailableWhen} 的别名（固定原因）。
	 */
	<V extends dev.loki.lovisual.config.values.collection.ConfigValue<?>> V notAppliedWhen(final V value, final Supplier<Boolean> when, final String reason) {
		// notAppliedWhen forwards to unavailableWhen with identical arguments, so the same silent
		// skip applies to undeclared values.
		return unavailableWhen(value, when, reason);
	}

	/**
	 * {@link #unavailableWhen} 的别名（动态原因）。
	 */
	<V extends dev.loki.lovisual.config.values.collection.ConfigValue<?>> V notAppliedWhen(final V value, final Supplier<Boolean> when, final Supplier<String> reason) {
		return unavailableWhen(value, when, reason);
	}

	/**
	 * 附加可用谓词及固定原因 —— 与 {@link #notAppliedWhen} 相反。
	 */
	<V extends dev.loki.lovisual.config.values.collection.ConfigValue<?>> V appliesWhen(final V value, final Supplier<Boolean> when, final String reason) {
		final SettingDef d = byValue.get(value);
		// This calls availableWhen, the opposite polarity to unavailableWhen, so here the supplier
		// states the condition under which the setting applies.
		if (d != null) d.availableWhen(when, reason);
		return value;
	}

	/**
	 * 附加可用谓词及动态原因。
	 */
	<V extends dev.loki.lovisual.config.values.collection.ConfigValue<?>> V appliesWhen(final V value, final Supplier<Boolean> when, final Supplier<String> reason) {
		final SettingDef d = byValue.get(value);
		// Same as the fixed-reason form, but the reason is handed over as a Supplier.
		if (d != null) d.availableWhen(when, reason);
		return value;
	}

	/**
	 * 登记一个外部构造的声明；声明或其值为 null 时不登记。
	 */
	SettingDef setting(final SettingDef def) {
		// Registration needs both the declaration and its value to be non-null; otherwise def is
		// returned as it is, possibly null, and is neither listed nor mapped.
		if (def != null && def.value() != null) declare(def.value(), def);
		return def;
	}

	/**
	 * 注册扩展设定：由声明生成 {@link Setting}，设置父模块、预检 i18n 后加入列表。
	 *
	 * <p>同时登记 {@link #byValue} 反查映射，但不加入 {@link #declared}。
	 */
	void addExtension(final SettingDef def, final List<Setting> settings) {
		// The setting is built directly from this one declaration without touching declared, so
		// postInit's annotation pass and its generation from declared never cover an extension.
		final Setting setting = SettingFactory.fromDef(def);
		// If no setting can be built, nothing is added to the list and the value is not mapped
		// either.
		if (setting == null) return;
		// The parent and i18n preflight are set here, repeating postInit's per-setting steps for
		// this single setting.
		setting.setParent(owner);
		setting.preflightI18n();
		// The extension is appended at the end of the caller's list.
		settings.add(setting);
		// Mapping the value lets common and the chained visibility and availability helpers attach
		// to the extension afterwards, even though it is absent from declared.
		if (def != null && def.value() != null) byValue.put(def.value(), def);
	}

	/**
	 * 为已声明的 ConfigValue 登记共享 i18n key；key 为 null 或空白时忽略。返回原 ConfigValue。
	 */
	<V extends ConfigValue<?>> V common(final V value, final String i18nKey) {
		final SettingDef d = byValue.get(value);
		// A null key, an empty key, or one with only whitespace such as "  " is ignored because
		// isBlank is true for the last two; the declaration then keeps whatever it already had.
		if (d != null && i18nKey != null && !i18nKey.isBlank()) d.common(i18nKey);
		return value;
	}

	/**
	 * 为已声明的 ConfigValue 登记 {@link CommonSettingSchema}；schema 为 null 时忽略。返回原 ConfigValue。
	 */
	<V extends ConfigValue<?>> V common(final V value, final CommonSettingSchema schema) {
		final SettingDef d = byValue.get(value);
		// A null schema or an undeclared value leaves everything unchanged; the value is returned
		// either way so calls can still be chained.
		if (d != null && schema != null) d.common(schema);
		return value;
	}
}
