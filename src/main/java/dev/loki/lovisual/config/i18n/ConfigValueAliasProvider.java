/*
 * Single-method lookup from a value's current name to the names it had before.
 */
package dev.loki.lovisual.config.i18n;

import java.util.List;

/**
 * 值名换新后的 lang 回退链：返回当前值名对应的旧名列表。
 */
public interface ConfigValueAliasProvider {

    List<String> getLegacyValueNames(String currentName);

}
