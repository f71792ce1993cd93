// Stand-in for a widget's set of sprites (enabled, disabled, focused).
package net.minecraft.client.gui.components;

public record WidgetSprites() {
}
