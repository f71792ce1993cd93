// Stand-in for the game's rain and snow renderer: the stand-in level draws no weather of its own.
package net.minecraft.client.renderer;

import net.minecraft.world.phys.Vec3;

public class WeatherEffectRenderer {
    /** Draws the falling rain or snow around the camera; the stand-in draws none. */
    public void render(Vec3 cameraPosition) {
    }
}
