package dev.loki.lovisual.render.engine.depth;

import com.mojang.blaze3d.textures.GpuTextureView;

/**
 * Depth of the vanilla scene's layers, captured during this frame's level render for post
 * effects. Each view is null when its layer was not captured.
 */
public final class WorldSceneDepth {
    private static GpuTextureView main;
    private static GpuTextureView translucent;
    private static GpuTextureView itemEntity;
    private static GpuTextureView particles;
    private static GpuTextureView weather;

    private WorldSceneDepth() {
    }

    /** Stores the frame's captured layers; null for a layer not captured. */
    public static void capture(GpuTextureView mainDepth, GpuTextureView translucentDepth, GpuTextureView itemEntityDepth,
                               GpuTextureView particlesDepth, GpuTextureView weatherDepth) {
        main = mainDepth;
        translucent = translucentDepth;
        itemEntity = itemEntityDepth;
        particles = particlesDepth;
        weather = weatherDepth;
    }

    /** True when any layer was captured this frame. */
    public static boolean isValid() {
        return main != null || translucent != null || itemEntity != null || particles != null || weather != null;
    }

    public static boolean hasMain() {
        return main != null;
    }

    public static GpuTextureView mainDepthView() {
        return main;
    }

    public static GpuTextureView translucentDepthView() {
        return translucent;
    }

    public static GpuTextureView itemEntityDepthView() {
        return itemEntity;
    }

    public static GpuTextureView particlesDepthView() {
        return particles;
    }

    public static GpuTextureView weatherDepthView() {
        return weather;
    }
}
