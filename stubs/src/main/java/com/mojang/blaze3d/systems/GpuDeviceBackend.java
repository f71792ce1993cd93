// Stand-in for the graphics API behind a GPU device (OpenGL or Vulkan).
package com.mojang.blaze3d.systems;

public interface GpuDeviceBackend {
}
