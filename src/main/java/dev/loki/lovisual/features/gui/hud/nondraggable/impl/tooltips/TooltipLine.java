/*
 * Holds one tooltip line's text and its ARGB colour.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.tooltips;

record TooltipLine(String text, int color) {
}
