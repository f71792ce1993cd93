/*
 * Stores cosmetic previews in the config folder under lovisual/cosmetics/previews as <id>.png and
 * <id>.crop, and registers each PNG as a client texture the first time it is asked for. get loads
 * lazily and caches one entry per id, including a NONE sentinel for missing or failed previews.
 * save and saveCrop write to disk and then go through reload, which releases the texture and drops
 * the cache entry so the next get rebuilds it. clear deletes both files and caches NONE instead.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.cosmetics.preview;

import com.mojang.blaze3d.platform.NativeImage;

import dev.loki.lovisual.util.logging.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * On-disk cosmetic previews: a PNG plus a crop rectangle, both keyed by
 * cosmetic id and both surviving relaunch.
 */
public final class PreviewStore {

    /**
     * A loaded preview: the registered texture id, the image's pixel size, and the crop, which
     * falls back to a centered crop when no parsable .crop file exists.
     */
    public record Preview(Identifier texture, int width, int height, PreviewCrop crop) {
    }

    /**
     * Cached sentinel for a missing or failed preview; get turns it into null, so get never hands
     * out a Preview with a null texture.
     */
    private static final Preview NONE = new Preview(null, 0, 0, null);
    private static final String NAMESPACE = "lovisual";

    private final Map<String, Preview> cache = new HashMap<>();

    public Preview get(String id) {
        // computeIfAbsent runs load only on a cache miss, so a missing file is not checked again
        // until reload or clear changes the entry.
        Preview cached = cache.computeIfAbsent(id, this::load);
        return cached == NONE ? null : cached;
    }

    /** Import a source picture as a PNG and persist the crop with it. */
    public boolean save(String id, Path source, PreviewCrop crop) {
        try (InputStream in = Files.newInputStream(source);
             NativeImage image = NativeImage.read(in)) {
            Files.createDirectories(dir());
            // The decoded image is re-encoded into the store's PNG, replacing any earlier one; the
            // crop is written only afterwards, so a decode failure leaves both files untouched.
            image.writeToFile(png(id));
            Files.writeString(cropFile(id), crop.serialize());
        } catch (IOException | RuntimeException e) {
            DebugLog.errorOnce("cosmetic-preview-save-" + id, "[Cosmetics] Failed to save preview", e);
            return false;
        }
        reload(id);
        return true;
    }

    public void saveCrop(String id, PreviewCrop crop) {
        try {
            Files.writeString(cropFile(id), crop.serialize());
        } catch (IOException e) {
            DebugLog.errorOnce("cosmetic-preview-crop-" + id, "[Cosmetics] Failed to save crop", e);
            return;
        }
        reload(id);
    }

    public void clear(String id) {
        try {
            Files.deleteIfExists(png(id));
            Files.deleteIfExists(cropFile(id));
        } catch (IOException e) {
            DebugLog.errorOnce("cosmetic-preview-clear-" + id, "[Cosmetics] Failed to remove preview", e);
        }
        release(id);
        // Stores NONE rather than removing the entry, so the next get returns null without
        // touching disk, even when deletion failed.
        cache.put(id, NONE);
    }

    public Path pictureOf(String id) {
        return png(id);
    }

    private void reload(String id) {
        // The texture is released before the cache entry is dropped, so the next get registers a
        // fresh texture under the same id.
        release(id);
        cache.remove(id);
    }

    private void release(String id) {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null) {
            mc.getTextureManager().release(textureId(id));
        }
    }

    private Preview load(String id) {
        Path file = png(id);
        if (!Files.isRegularFile(file)) {
            return NONE;
        }
        Minecraft mc = Minecraft.getInstance();
        // NONE is cached here too, so a preview requested before the client exists stays empty
        // until reload or clear.
        if (mc == null) {
            return NONE;
        }
        try (InputStream in = Files.newInputStream(file)) {
            NativeImage image = NativeImage.read(in);
            int w = image.getWidth();
            int h = image.getHeight();
            Identifier texture = textureId(id);
            mc.getTextureManager().register(texture,
                    new DynamicTexture(() -> "lovisual_cosmetic_" + id, image));
            return new Preview(texture, w, h, readCrop(id, w, h));
        } catch (IOException | RuntimeException e) {
            DebugLog.errorOnce("cosmetic-preview-load-" + id, "[Cosmetics] Failed to load preview", e);
            return NONE;
        }
    }

    private PreviewCrop readCrop(String id, int w, int h) {
        try {
            Path file = cropFile(id);
            PreviewCrop crop = Files.isRegularFile(file) ? PreviewCrop.parse(Files.readString(file)) : null;
            return crop != null ? crop : PreviewCrop.centered(w, h);
        } catch (IOException ignored) {
            return PreviewCrop.centered(w, h);
        }
    }

    private static Identifier textureId(String id) {
        return Identifier.fromNamespaceAndPath(NAMESPACE, "cosmetic_preview/" + id);
    }

    private static Path dir() {
        return FabricLoader.getInstance().getConfigDir().resolve(NAMESPACE).resolve("cosmetics").resolve("previews");
    }

    private static Path png(String id) {
        return dir().resolve(id + ".png");
    }

    private static Path cropFile(String id) {
        return dir().resolve(id + ".crop");
    }
}
