/*
 * Single-method interface that returns a list of SettingDef descriptors.
 */
package dev.loki.lovisual.config.io;

import dev.loki.lovisual.config.definition.SettingDef;

import java.util.List;

/**
 * Exposes setting descriptors.
 */
public interface SettingDefProvider {

    List<SettingDef> getSettingDefs();

}
