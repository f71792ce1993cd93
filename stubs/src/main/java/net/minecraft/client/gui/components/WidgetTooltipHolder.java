// Stand-in for the holder of a widget's tooltip.
package net.minecraft.client.gui.components;

public class WidgetTooltipHolder {
}
