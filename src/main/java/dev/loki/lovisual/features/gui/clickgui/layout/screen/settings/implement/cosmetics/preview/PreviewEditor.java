package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.cosmetics.preview;

import com.mojang.blaze3d.platform.NativeImage;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiI18n;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiMath;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.util.logging.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

/**
 * Modal editor overlaid on the Cosmetics panel: shows the full picture and a fixed-aspect crop
 * frame that is moved with the mouse and resized with the wheel. The frame keeps a constant
 * aspect ratio, so the picture can only be cropped, never squashed.
 */
public final class PreviewEditor {

    /**
     * One shared texture id: only one picture is edited at a time, and opening another replaces
     * it.
     */
    private static final Identifier EDIT_TEXTURE =
            Identifier.fromNamespaceAndPath("lovisual", "cosmetic_preview/editing");

    private final PreviewStore store;

    private String moduleId;
    /** A freshly picked file not yet saved; null while editing an already stored picture. */
    private Path source;
    private int imageW, imageH;
    private PreviewCrop crop;

    private boolean dragging;
    private float lastMouseX, lastMouseY;

    /** On-screen box of the editable picture and the buttons under it, set by {@link #render}. */
    private float boxX, boxY, boxW, boxH;
    /**
     * A zero-width rect means "not shown", and hit ignores it. Until the first render nothing is
     * hittable.
     */
    private float[] saveBtn = new float[4], cancelBtn = new float[4], removeBtn = new float[4];

    public PreviewEditor(PreviewStore store) {
        this.store = store;
    }

    public boolean isOpen() {
        return moduleId != null;
    }

    public String moduleId() {
        return moduleId;
    }

    /**
     * Opens the editor for a module, either with a freshly picked file ({@code newSource}) or
     * with its stored picture and crop. Returns false if the picture cannot be loaded.
     */
    public boolean open(String id, Path newSource) {
        Path file = newSource != null ? newSource : store.pictureOf(id);
        Minecraft mc = Minecraft.getInstance();
        // On failure the editor stays closed; moduleId is set only on success.
        if (mc == null || !Files.isRegularFile(file)) {
            return false;
        }
        try (InputStream in = Files.newInputStream(file)) {
            NativeImage image = NativeImage.read(in);
            imageW = image.getWidth();
            imageH = image.getHeight();
            // Releases any previous editing texture before registering the new image under the
            // same id.
            mc.getTextureManager().release(EDIT_TEXTURE);
            mc.getTextureManager().register(EDIT_TEXTURE, new DynamicTexture(() -> "lovisual_cosmetic_editing", image));
        } catch (IOException | RuntimeException e) {
            // Logged once under a fixed key, so repeated failures do not flood the log.
            DebugLog.errorOnce("cosmetic-preview-open", "[Cosmetics] Cannot open picture " + file, e);
            return false;
        }
        // A freshly chosen file starts fully centered, even if it replaces a stored picture.
        PreviewStore.Preview saved = newSource == null ? store.get(id) : null;
        crop = saved != null ? saved.crop() : PreviewCrop.centered(imageW, imageH);
        source = newSource;
        // Set last: isOpen depends on moduleId, so the editor counts as open only once everything
        // is loaded.
        moduleId = id;
        dragging = false;
        return true;
    }

    public void close() {
        moduleId = null;
        source = null;
        dragging = false;
        Minecraft mc = Minecraft.getInstance();
        if (mc != null) {
            mc.getTextureManager().release(EDIT_TEXTURE);
        }
    }

    /** Dimmed backdrop with the picture, its crop frame and the action buttons. */
    public void render(float menuX, float menuY, float menuW, float menuH, float mx, float my, float s) {
        if (!isOpen()) {
            return;
        }
        SettingsGuiPalette palette = SettingsGuiPalette.current();
        LayoutRender2D.rect(menuX, menuY, menuW, menuH, 0xDD000000);
        layoutBox(menuX, menuY, menuW, menuH);

        if (dragging) {
            // Mouse movement since the last frame, divided by the box size, becomes normalized
            // coordinates. With boxW = 200, a 20-pixel drag moves the window by 0.1.
            crop = crop.moved((mx - lastMouseX) / boxW, (my - lastMouseY) / boxH);
        }
        // Tracked every frame so a drag never starts with a stale delta.
        lastMouseX = mx;
        lastMouseY = my;

        ClickGuiRenderer.flushRenderer();
        Renderer2D.TEXTURE.roundedTexRect(boxX, boxY, boxW, boxH, 0f, 0f, 0.0, 0.0, 1.0, 1.0, 0xFFFFFFFF, EDIT_TEXTURE);
        ClickGuiRenderer.flushRenderer();
        drawCropFrame(palette, s);

        float btnY = boxY + boxH + 10f * s;
        float x = boxX;
        saveBtn = button(ClickGuiI18n.tr("clickgui.settings.cosmetics.save", "Save"), x, btnY, true, mx, my, s, palette);
        x += saveBtn[2] + 6f * s;
        cancelBtn = button(ClickGuiI18n.tr("clickgui.settings.cosmetics.cancel", "Cancel"), x, btnY, false, mx, my, s, palette);
        x += cancelBtn[2] + 6f * s;
        // Remove is offered only for an already stored picture with no new file. Otherwise a zero
        // rect keeps it unclickable.
        removeBtn = source == null && store.get(moduleId) != null
                ? button(ClickGuiI18n.tr("clickgui.settings.cosmetics.remove", "Remove picture"), x, btnY, false, mx, my, s, palette)
                : new float[4];

        String hint = ClickGuiI18n.tr("clickgui.settings.cosmetics.crop_hint", "Drag to move, wheel to zoom");
        ClickGuiRenderer.drawText(ClickGuiRenderer.getInterRegular(), hint,
                boxX, boxY - 11f * s, 8f * s, palette.panelMuted(), false);
    }

    /** Consumes clicks while open: buttons act, the picture area starts a drag. */
    public boolean mousePressed(float mx, float my, int button) {
        if (!isOpen()) {
            return false;
        }
        // Other mouse buttons are swallowed so nothing under the modal reacts.
        if (button != 0) {
            return true;
        }
        if (hit(saveBtn, mx, my)) {
            // A new file is saved together with its crop; a stored picture only gets its crop
            // updated. The editor stays open if saving fails.
            boolean ok = source != null ? store.save(moduleId, source, crop) : persistCrop();
            if (ok) {
                close();
            }
        } else if (hit(cancelBtn, mx, my)) {
            close();
        } else if (hit(removeBtn, mx, my)) {
            store.clear(moduleId);
            close();
        } else if (ClickGuiMath.insideRect(mx, my, boxX, boxY, boxW, boxH)) {
            dragging = true;
            lastMouseX = mx;
            lastMouseY = my;
        }
        return true;
    }

    public void mouseReleased() {
        dragging = false;
    }

    public boolean mouseScrolled(double amount) {
        if (!isOpen()) {
            return false;
        }
        // Wheel up shrinks the window by 10% (zooms in); wheel down enlarges it by 10%.
        crop = crop.zoomed(amount > 0 ? 0.90f : 1.10f, imageW, imageH);
        return true;
    }

    public boolean keyPressed(int keyCode) {
        if (!isOpen()) {
            return false;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            close();
        }
        // Every key is consumed while open; only Escape acts.
        return true;
    }

    private boolean persistCrop() {
        store.saveCrop(moduleId, crop);
        return true;
    }

    /** Fits the picture into the editor area; the box keeps the image's aspect and never stretches. */
    private void layoutBox(float menuX, float menuY, float menuW, float menuH) {
        float maxW = menuW * 0.62f;
        float maxH = menuH * 0.58f;
        // The picture is scaled uniformly to fit 62% x 58% of the menu. For a 400x300 menu and a
        // 1920x1080 image, fit = min(0.129, 0.161), giving a 248 x 139.5 box.
        float fit = Math.min(maxW / imageW, maxH / imageH);
        boxW = imageW * fit;
        boxH = imageH * fit;
        boxX = menuX + (menuW - boxW) / 2f;
        // Raised by 4% of the menu height, which leaves room for the buttons below the box.
        boxY = menuY + (menuH - boxH) / 2f - menuH * 0.04f;
    }

    /** Dims everything outside the crop rectangle and outlines it with the accent color. */
    private void drawCropFrame(SettingsGuiPalette palette, float s) {
        float cx0 = boxX + crop.u0() * boxW;
        float cy0 = boxY + crop.v0() * boxH;
        float cx1 = boxX + crop.u1() * boxW;
        float cy1 = boxY + crop.v1() * boxH;
        int shade = 0xAA000000;
        // Top and bottom bands span the full width. The left and right bands cover only the rows
        // between them, so no area is shaded twice.
        LayoutRender2D.rect(boxX, boxY, boxW, cy0 - boxY, shade);
        LayoutRender2D.rect(boxX, cy1, boxW, boxY + boxH - cy1, shade);
        LayoutRender2D.rect(boxX, cy0, cx0 - boxX, cy1 - cy0, shade);
        LayoutRender2D.rect(cx1, cy0, boxX + boxW - cx1, cy1 - cy0, shade);
        // The outline is at least one unit thick at any scale.
        float t = Math.max(1f, 0.8f * s);
        // Forces the accent color opaque.
        int line = palette.panelPillActive() | 0xFF000000;
        LayoutRender2D.rect(cx0, cy0, cx1 - cx0, t, line);
        LayoutRender2D.rect(cx0, cy1 - t, cx1 - cx0, t, line);
        LayoutRender2D.rect(cx0, cy0, t, cy1 - cy0, line);
        LayoutRender2D.rect(cx1 - t, cy0, t, cy1 - cy0, line);
    }

    /** Draws a pill button and returns its rect {x, y, w, h} for hit testing. */
    private static float[] button(String label, float x, float y, boolean primary, float mx, float my,
                                  float s, SettingsGuiPalette palette) {
        float size = 8f * s;
        float w = ClickGuiRenderer.textWidth(ClickGuiRenderer.getInterMedium(), label, size) + 16f * s;
        float h = 15f * s;
        boolean hover = ClickGuiMath.insideRect(mx, my, x, y, w, h);
        int base = primary ? palette.panelPillActive() : palette.panelPillBase();
        int fill = hover ? SettingsGuiPalette.mix(base, palette.panelText(), 0.15f) : base;
        LayoutRender2D.roundedQuad(x, y, w, h, h * 0.5f, fill, fill, fill, fill);
        float th = ClickGuiRenderer.textHeight(ClickGuiRenderer.getInterMedium(), size);
        ClickGuiRenderer.drawText(ClickGuiRenderer.getInterMedium(), label,
                x + 8f * s, y + (h - th) / 2f, size, palette.panelText(), false);
        return new float[]{x, y, w, h};
    }

    private static boolean hit(float[] r, float mx, float my) {
        return r[2] > 0f && ClickGuiMath.insideRect(mx, my, r[0], r[1], r[2], r[3]);
    }
}
