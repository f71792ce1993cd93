// Stand-in for Sodium's fog parameters of a terrain pass.
package net.caffeinemc.mods.sodium.client.util;

public record FogParameters(float red, float green, float blue, float alpha, float environmentalStart, float environmentalEnd, float renderStart, float renderEnd) {
}
