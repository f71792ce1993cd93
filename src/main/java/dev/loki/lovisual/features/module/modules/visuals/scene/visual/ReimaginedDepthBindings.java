/*
 * Holds up to six depth texture views, any of which may be null, and hands them out with
 * fallbacks. primary picks the first non-null view in a fixed order from main to clouds. Each xOr
 * getter returns its own view if present, else primary, else the caller's placeholder. The has
 * methods report which views were really supplied, as opposed to filled in by a fallback.
 */
package dev.loki.lovisual.features.module.modules.visuals.scene.visual;

import com.mojang.blaze3d.textures.GpuTextureView;

/** Zestaw depth textures; brakujące zastępowane pierwszą dostępną. */
final class ReimaginedDepthBindings {
    private final GpuTextureView main;
    private final GpuTextureView translucent;
    private final GpuTextureView itemEntity;
    private final GpuTextureView particles;
    private final GpuTextureView weather;
    private final GpuTextureView clouds;

    ReimaginedDepthBindings(GpuTextureView main,
                            GpuTextureView translucent,
                            GpuTextureView itemEntity,
                            GpuTextureView particles,
                            GpuTextureView weather,
                            GpuTextureView clouds) {
        this.main = main;
        this.translucent = translucent;
        this.itemEntity = itemEntity;
        this.particles = particles;
        this.weather = weather;
        this.clouds = clouds;
    }

    /**
     * False only when all six views are null, since primary then reaches clouds and returns null.
     */
    boolean hasAnyDepth() {
        return primary() != null;
    }

    boolean hasMain() {
        return main != null;
    }

    boolean hasTranslucent() {
        return translucent != null;
    }

    boolean hasItemEntity() {
        return itemEntity != null;
    }

    boolean hasParticles() {
        return particles != null;
    }

    boolean hasWeather() {
        return weather != null;
    }

    boolean hasClouds() {
        return clouds != null;
    }

    /**
     * Order decides the fallback: with main null and both translucent and clouds set, translucent
     * is returned.
     */
    GpuTextureView primary() {
        if (main != null) return main;
        if (translucent != null) return translucent;
        if (itemEntity != null) return itemEntity;
        if (particles != null) return particles;
        if (weather != null) return weather;
        return clouds;
    }

    GpuTextureView mainOr(GpuTextureView p) {
        return main != null ? main : firstOr(p);
    }

    GpuTextureView translucentOr(GpuTextureView p) {
        return translucent != null ? translucent : firstOr(p);
    }

    GpuTextureView itemEntityOr(GpuTextureView p) {
        return itemEntity != null ? itemEntity : firstOr(p);
    }

    GpuTextureView particlesOr(GpuTextureView p) {
        return particles != null ? particles : firstOr(p);
    }

    GpuTextureView weatherOr(GpuTextureView p) {
        return weather != null ? weather : firstOr(p);
    }

    GpuTextureView cloudsOr(GpuTextureView p) {
        return clouds != null ? clouds : firstOr(p);
    }

    /**
     * The placeholder is used only when no view at all was supplied, and it may itself be null.
     */
    private GpuTextureView firstOr(GpuTextureView placeholder) {
        GpuTextureView p = primary();
        return p != null ? p : placeholder;
    }
}
