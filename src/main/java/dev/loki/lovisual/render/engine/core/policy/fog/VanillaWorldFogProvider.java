/*
 * Singleton fog provider that reads the game's WORLD fog buffer from the game renderer's
 * FogRenderer through a mixin accessor method.
 */
package dev.loki.lovisual.render.engine.core.policy.fog;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import dev.loki.lovisual.mixins.accessors.renderer.GameRendererAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.fog.FogRenderer;

import org.jetbrains.annotations.Nullable;

public final class VanillaWorldFogProvider implements FogProvider {
    public static final VanillaWorldFogProvider INSTANCE = new VanillaWorldFogProvider();

    private VanillaWorldFogProvider() {
    }

    @Override
    @Nullable
    public GpuBufferSlice fogUniformSlice() {
        Minecraft mc = Minecraft.getInstance();
        // Returns null instead of failing when there is no client instance or the game renderer
        // does not implement the accessor interface.
        if (mc == null || !(mc.gameRenderer instanceof GameRendererAccessor accessor)) {
            return null;
        }
        FogRenderer fogRenderer = accessor.lovisual$getFogRenderer();
        // A missing FogRenderer also yields null, so callers get either a live WORLD fog slice or
        // nothing.
        return fogRenderer != null ? fogRenderer.getBuffer(FogRenderer.FogMode.WORLD) : null;
    }
}
