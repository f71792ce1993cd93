// Stand-in for the game's fog renderer: one uniform buffer of fog parameters per fog mode.
package net.minecraft.client.renderer.fog;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.EnumMap;
import java.util.Map;

public class FogRenderer {
    private final Map<FogMode, GpuBufferSlice> buffers = new EnumMap<>(FogMode.class);

    public GpuBufferSlice getBuffer(FogMode mode) {
        return buffers.computeIfAbsent(mode, m -> RenderSystem.getDevice()
                .createBuffer(() -> "Fog " + m, GpuBuffer.USAGE_UNIFORM, 64).slice());
    }

    /** This frame's fog: it closes in over the last chunk of the render distance, in the sky's colour. */
    public FogData setupFog(net.minecraft.client.Camera camera, int renderDistanceChunks, net.minecraft.client.DeltaTracker deltaTracker,
                            float partialTick, net.minecraft.client.multiplayer.ClientLevel level) {
        FogData fog = new FogData();
        float distance = renderDistanceChunks * 16.0F;
        fog.renderDistanceStart = fog.environmentalStart = distance - 16.0F;
        fog.renderDistanceEnd = fog.environmentalEnd = fog.skyEnd = distance;
        fog.cloudEnd = distance * 2.0F;
        fog.color.set(0.62F, 0.75F, 1.0F, 1.0F);
        return fog;
    }

    public enum FogMode {
        NONE,
        WORLD
    }
}
