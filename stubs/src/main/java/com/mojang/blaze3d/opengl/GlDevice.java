// Stand-in for the OpenGL device backend, with its direct-state-access helper and framebuffer cache.
package com.mojang.blaze3d.opengl;

import com.mojang.blaze3d.systems.GpuDeviceBackend;

public class GlDevice implements GpuDeviceBackend {
    private final DirectStateAccess directStateAccess = new DirectStateAccess();
    private final FrameBufferCache frameBufferCache = new FrameBufferCache();
}
