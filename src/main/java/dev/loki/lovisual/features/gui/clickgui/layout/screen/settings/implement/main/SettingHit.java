/*
 * A setting and the rectangle it was last drawn in, tested by mouseClicked.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.main;

import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;

record SettingHit(Setting setting, float x, float y, float w, float h) {}
