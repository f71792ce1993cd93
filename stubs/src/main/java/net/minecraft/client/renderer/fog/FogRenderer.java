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

    public enum FogMode {
        NONE,
        WORLD
    }
}
