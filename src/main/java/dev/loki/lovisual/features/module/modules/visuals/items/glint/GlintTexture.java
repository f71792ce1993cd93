/*
 * Rewrites the pixels of the item and armor glint textures in place. For each texture, sync() does
 * nothing if it is not reloadable, has no GPU texture, or already carries the requested Paint.
 * Otherwise the source image is re-read from resources, repainted pixel by pixel through GlintTint
 * unless the paint is null, and written to the GPU texture. The painted map changes only after a
 * successful upload, so a failed upload is tried again on the next call.
 */
package dev.loki.lovisual.features.module.modules.visuals.items.glint;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.feature.ItemFeatureRenderer;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.ReloadableTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

final class GlintTexture {

    record Paint(String style, int primary, int secondary, float strength, float coverage) {}

    /**
     * Keyed by object identity, so a texture object replaced on reload misses the cache and is
     * repainted.
     */
    private final Map<AbstractTexture, Paint> painted = new IdentityHashMap<>();

    void sync(Paint items, Paint armor) {
        sync(ItemFeatureRenderer.ENCHANTED_GLINT_ITEM, items);
        sync(ItemFeatureRenderer.ENCHANTED_GLINT_ARMOR, armor);
    }

    void forget() {
        painted.clear();
    }

    private void sync(Identifier id, Paint paint) {
        Minecraft mc = Minecraft.getInstance();
        AbstractTexture texture = mc.getTextureManager().getTexture(id);

        if (!(texture instanceof ReloadableTexture reloadable) || texture.getTexture() == null) {
            return;
        }
        // This also covers null with no entry: nothing is requested and nothing is painted.
        if (Objects.equals(painted.get(texture), paint)) {
            return;
        }

        if (upload(mc, reloadable, paint)) {
            if (paint == null) {
                painted.remove(texture);
            } else {
                painted.put(texture, paint);
            }
        }
    }

    private static boolean upload(Minecraft mc, ReloadableTexture texture, Paint paint) {
        Optional<Resource> resource = mc.getResourceManager().getResource(texture.resourceId());
        if (resource.isEmpty()) {
            return false;
        }

        // Reading the resource again every time means each repaint starts from the untouched
        // source image rather than from earlier paint.
        try (InputStream in = resource.get().open(); NativeImage image = NativeImage.read(in)) {
            if (paint != null) {
                repaint(image, paint);
            }
            RenderSystem.getDevice().createCommandEncoder().writeToTexture(texture.getTexture(), image);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void repaint(NativeImage image, Paint paint) {
        int width = image.getWidth();
        int height = image.getHeight();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixel centres are mapped into 0..1. Example: width 64 and x = 0 give u of about
                // 0.0078.
                int shaded = GlintTint.pixel(image.getPixel(x, y),
                        (x + 0.5f) / width,
                        (y + 0.5f) / height,
                        paint.style(),
                        paint.primary(),
                        paint.secondary(),
                        paint.strength(),
                        paint.coverage());
                image.setPixel(x, y, shaded);
            }
        }
    }
}
