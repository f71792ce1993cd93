/*
 * A category paired with a rectangle given by position and size.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.main;

record CategoryHit(Category category, float x, float y, float w, float h) {}
