/*
 * Groups a setting with an animation value, a height and a gap.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.main;

import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;

record SettingRow(Setting setting, float anim, float height, float gap) {}
