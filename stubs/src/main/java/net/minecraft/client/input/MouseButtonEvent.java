// Stand-in for the game's mouse button event (position in GUI units and the button).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
