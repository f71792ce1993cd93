// Stand-in for the game's rain and snow renderer (only the target of a mixin).
package net.minecraft.client.renderer;

public class WeatherEffectRenderer {
}
