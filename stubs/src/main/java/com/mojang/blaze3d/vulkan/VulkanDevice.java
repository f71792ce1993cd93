// Stand-in for Blaze3D's Vulkan device backend (a GPU device made on it draws through Vulkan).
package com.mojang.blaze3d.vulkan;

import com.mojang.blaze3d.systems.GpuDeviceBackend;

public class VulkanDevice implements GpuDeviceBackend {
}
