/*
 * Mixin accessor that exposes a GpuDevice's private backend field, so callers cast a GpuDevice to
 * this interface and read the backend directly.
 */
package dev.loki.lovisual.mixins.accessors.blaze3d;

import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.GpuDeviceBackend;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(GpuDevice.class)
public interface GpuDeviceAccessor {

    @Accessor("backend")
    GpuDeviceBackend lovisual$getBackend();
}
