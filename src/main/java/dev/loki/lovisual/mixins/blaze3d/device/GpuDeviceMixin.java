/*
 * Forwards each added GpuDevice call to a static helper: scissor push and pop go to
 * GlobalScissorState, and MSAA texture creation goes to the MSAA part of LoVisualRenderSystem's
 * RHI. The only per-instance work is the constructor hook that records whether the chosen backend
 * is Vulkan.
 */
package dev.loki.lovisual.mixins.blaze3d.device;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.GpuDeviceBackend;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.vulkan.VulkanDevice;

import dev.loki.lovisual.mixininterface.device.IGpuDevice;
import dev.loki.lovisual.mixininterface.device.IMsaaDevice;
import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;
import dev.loki.lovisual.render.engine.rhi.backend.vulkan.util.VulkanRenderStateBridge;
import dev.loki.lovisual.render.engine.rhi.scissor.GlobalScissorState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds scissor and MSAA texture calls to GpuDevice. The scissor stack is static, so it is shared
 * by every device instance. A device made on the Vulkan backend turns the Vulkan pass state on.
 */
@Mixin(GpuDevice.class)
public abstract class GpuDeviceMixin implements IGpuDevice, IMsaaDevice
{
    /**
     * Runs once the constructor returns; the flag is set to false for any other backend, so
     * building a non-Vulkan device after a Vulkan one clears it.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void lovisual$trackVulkanBackend(GpuDeviceBackend backend, CallbackInfo ci)
    {
        VulkanRenderStateBridge.setVulkanBackendActive(backend instanceof VulkanDevice);
    }

    @Override
    public void lovisual$pushScissor(int x, int y, int width, int height)
    {
        GlobalScissorState.push(x, y, width, height);
    }

    @Override
    public void lovisual$popScissor()
    {
        GlobalScissorState.pop();
    }

    @Override
    public GpuTexture lovisual$createMsaaTexture(String label, int usage, GpuFormat format, int width, int height, int samples)
    {
        // All arguments, including the sample count, pass through unchanged; no field of this
        // device is used.
        return LoVisualRenderSystem.rhi().msaa().createTexture(label, usage, format, width, height, samples);
    }

}
