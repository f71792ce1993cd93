package dev.loki.lovisual.render.iris.scene;

import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.render.iris.runtime.IrisRuntime;

/**
 * Depth textures captured from a running Iris pipeline: the final main depth and the depth before
 * translucent geometry and before the hand. Valid only while a shader pack renders.
 */
public final class IrisSceneDepth {
    private static GpuTextureView main;
    private static GpuTextureView preTranslucent;
    private static GpuTextureView preHand;

    private IrisSceneDepth() {
    }

    /** Stores the views the Iris hooks captured this frame. */
    public static void capture(GpuTextureView mainDepth, GpuTextureView preTranslucentDepth, GpuTextureView preHandDepth) {
        main = mainDepth;
        preTranslucent = preTranslucentDepth;
        preHand = preHandDepth;
    }

    public static boolean isValid() {
        return IrisRuntime.isShaderpackRendererActive() && main != null;
    }

    public static GpuTextureView mainDepthView() {
        return main;
    }

    public static GpuTextureView preTranslucentDepthView() {
        return preTranslucent;
    }

    public static GpuTextureView preHandDepthView() {
        return preHand;
    }
}
