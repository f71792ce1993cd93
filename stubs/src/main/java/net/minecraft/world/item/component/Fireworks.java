// Stand-in for a firework rocket's data component, with its flight duration.
package net.minecraft.world.item.component;

public record Fireworks(int flightDuration) {
}
