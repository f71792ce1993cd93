// Stand-in for Sodium's GL render device, of which there is one.
package net.caffeinemc.mods.sodium.client.gl.device;

public interface RenderDevice {
    RenderDevice INSTANCE = new RenderDevice() {
    };
}
