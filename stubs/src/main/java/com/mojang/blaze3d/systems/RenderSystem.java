// Stand-in for Blaze3D's RenderSystem: the device (on the OpenGL backend), the model-view stack and the current projection.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.ProjectionType;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.textures.GpuTextureView;

import org.joml.Matrix4fStack;

public final class RenderSystem {
    /**
     * The device exists from class load, on an OpenGL backend. The game creates its device at
     * renderer start-up, and getDevice throws before that.
     */
    private static final GpuDevice DEVICE = new GpuDevice(new com.mojang.blaze3d.opengl.GlDevice());
    private static final Matrix4fStack MODEL_VIEW = new Matrix4fStack(16);
    private static final SamplerCache SAMPLERS = new SamplerCache();
    private static GpuBufferSlice projectionMatrix;
    private static ProjectionType projectionType = ProjectionType.PERSPECTIVE;

    public static GpuTextureView outputColorTextureOverride;
    public static GpuTextureView outputDepthTextureOverride;

    private RenderSystem() {
    }

    private static final net.minecraft.client.renderer.DynamicUniforms DYNAMIC_UNIFORMS = new net.minecraft.client.renderer.DynamicUniforms();

    public static net.minecraft.client.renderer.DynamicUniforms getDynamicUniforms() {
        return DYNAMIC_UNIFORMS;
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }

    public static SamplerCache getSamplerCache() {
        return SAMPLERS;
    }

    public static Matrix4fStack getModelViewStack() {
        return MODEL_VIEW;
    }

    public static void setProjectionMatrix(GpuBufferSlice buffer, ProjectionType type) {
        projectionMatrix = buffer;
        projectionType = type;
    }

    public static GpuBufferSlice getProjectionMatrixBuffer() {
        return projectionMatrix;
    }

    public static ProjectionType getProjectionType() {
        return projectionType;
    }
}
