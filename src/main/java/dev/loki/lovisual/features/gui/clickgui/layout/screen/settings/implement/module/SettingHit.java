package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.module;

import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;

/**
 * Where a row of the side panel was drawn in the last frame, used to route clicks.
 */
record SettingHit(Setting setting, float x, float y, float w, float h, float scale) {
}
