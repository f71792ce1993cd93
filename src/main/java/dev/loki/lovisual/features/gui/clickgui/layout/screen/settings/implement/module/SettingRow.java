package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.module;

import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;

/**
 * One laid-out row of the side panel: its visibility animation, height, gap and setting scale.
 */
record SettingRow(Setting setting, float anim, float height, float gap, float scale) {
}
