package dev.loki.lovisual.render.engine.svg.backend;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.render.engine.core.context.ViewportContext;
import dev.loki.lovisual.render.engine.svg.model.SvgRenderOptions;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.AbstractTexture;

/**
 * Rasterises an icon into a GPU texture at the current UI scale (one sample per pixel) and keeps
 * it per icon and pixel size. Override colours are drawn by tinting a white raster.
 */
final class SvgTexture {
    private static final Map<String, SvgMeshBackend.CompiledTexture> CACHE = new HashMap<>();

    private SvgTexture() {
    }

    static SvgMeshBackend.CompiledTexture getOrRasterize(SvgMeshBackend.SvgDoc doc, double w, double h, SvgRenderOptions options) {
        int scale = Math.max(1, Math.round(ViewportContext.getUiScale()));
        int pw = Math.max(1, (int) Math.ceil(Math.abs(w) * scale));
        int ph = Math.max(1, (int) Math.ceil(Math.abs(h) * scale));
        boolean white = options.hasOverride();
        String key = doc.cacheKey() + ":" + pw + "x" + ph + ":" + white;
        return CACHE.computeIfAbsent(key, k -> rasterize(doc, pw, ph, scale, white));
    }

    /** White (by the options' alpha) for file colours, the override colour otherwise. */
    static int textureTint(SvgRenderOptions options) {
        return options.resolve(0xFFFFFFFF);
    }

    private static SvgMeshBackend.CompiledTexture rasterize(SvgMeshBackend.SvgDoc doc, int pw, int ph, int scale, boolean white) {
        ByteBuffer pixels = ByteBuffer.allocateDirect(pw * ph * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int j = 0; j < ph; j++) {
            double vy = doc.vy() + (j + 0.5) / ph * doc.vh();
            for (int i = 0; i < pw; i++) {
                int c = doc.colorAt(doc.vx() + (i + 0.5) / pw * doc.vw(), vy);
                if (white && c != 0) c = c & 0xFF000000 | 0xFFFFFF;
                pixels.put((byte) (c >>> 16)).put((byte) (c >>> 8)).put((byte) c).put((byte) (c >>> 24));
            }
        }
        pixels.flip();
        RasterTexture texture = new RasterTexture(new GpuTexture("lovisual svg " + doc.cacheKey(), GpuFormat.RGBA8_UNORM, pw, ph));
        RenderSystem.getDevice().createCommandEncoder().writeToTexture(texture.getTexture(), pixels);
        return new SvgMeshBackend.CompiledTexture(texture, pw, ph, scale);
    }

    private static final class RasterTexture extends AbstractTexture {
        RasterTexture(GpuTexture gpuTexture) {
            texture = gpuTexture;
            textureView = new GpuTextureView(gpuTexture);
        }
    }
}
