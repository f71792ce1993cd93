/*
 * Functional contract that turns a text-list setting into the entries a picker shows.
 */
package dev.loki.lovisual.features.gui.clickgui.picker.catalog;

import dev.loki.lovisual.features.gui.clickgui.settings.text.list.TextListSetting;

import java.util.List;

@FunctionalInterface
public interface PickerCatalog {
    List<PickerEntryData> entries(TextListSetting setting);
}
