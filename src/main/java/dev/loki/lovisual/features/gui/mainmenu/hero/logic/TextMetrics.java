/*
 * Reports the rendered text height for a pixel font size, so the layout code never touches a
 * renderer.
 */
package dev.loki.lovisual.features.gui.mainmenu.hero.logic;

@FunctionalInterface
public interface TextMetrics {

    float height(float px);
}
