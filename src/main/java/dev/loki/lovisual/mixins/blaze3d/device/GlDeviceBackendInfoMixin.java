/*
 * Lets code outside GlDevice reach its direct-state-access helper and its framebuffer cache
 * through IGlBackendInfo. The shadowed fields bind to GlDevice's own private fields, and each
 * getter returns the device's live instance.
 */
package dev.loki.lovisual.mixins.blaze3d.device;

import com.mojang.blaze3d.opengl.DirectStateAccess;
import com.mojang.blaze3d.opengl.FrameBufferCache;
import com.mojang.blaze3d.opengl.GlDevice;

import dev.loki.lovisual.mixininterface.device.IGlBackendInfo;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Exposes the GL backend's direct-state-access helper and framebuffer cache through
 * {@link IGlBackendInfo}.
 */
@Mixin(GlDevice.class)
public abstract class GlDeviceBackendInfoMixin implements IGlBackendInfo {
    /**
     * Bound to GlDevice's field of the same name and type; the mixin declares it only so the
     * getter can read it.
     */
    @Shadow
    @Final
    private DirectStateAccess directStateAccess;

    @Shadow
    @Final
    private FrameBufferCache frameBufferCache;

    @Override
    public DirectStateAccess lovisual$directStateAccess() {
        return this.directStateAccess;
    }

    @Override
    public FrameBufferCache lovisual$frameBufferCache() {
        return this.frameBufferCache;
    }
}
