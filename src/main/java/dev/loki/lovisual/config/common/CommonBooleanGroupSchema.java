/*
 * Adds a defaults map of string-keyed boolean values to the common setting descriptor.
 */
package dev.loki.lovisual.config.common;

import java.util.Map;

/**
 * 多个布尔开关组成的配置分组。
 */
public interface CommonBooleanGroupSchema extends CommonSettingSchema {

    Map<String, Boolean> defaults();

}
