/*
 * Holds the selected cosmetic kind and the page scroll, and shares one PreviewStore between the
 * preview editor and the card renderer. render clamps the scroll against the renderer's maxScroll,
 * draws the cards, then draws the editor over them. Every input handler offers the event to the
 * editor first. A click then falls through picture buttons, crop buttons, kind pills and finally
 * cards.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.cosmetics;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.cosmetics.preview.PreviewEditor;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.cosmetics.preview.PreviewFileDialog;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.cosmetics.preview.PreviewStore;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiI18n;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiMath;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleManager;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Combined Cosmetics settings page: a pill selector over the cosmetic pools,
 * toggle cards with previews, and the preview editor.
 */
public final class CosmeticsComponent {
    /**
     * A single store is shared, so previews changed in the editor are the ones the cards draw.
     */
    private final PreviewStore previews = new PreviewStore();
    private final PreviewEditor editor = new PreviewEditor(previews);
    private final CosmeticsRenderer renderer = new CosmeticsRenderer(previews);

    private CosmeticKind kind = CosmeticKind.WINGS;
    /**
     * Page scroll, zero or negative; more negative moves the cards further up.
     */
    private float scroll;

    public void resetScroll() {
        scroll = 0f;
    }

    public void render(float menuX, float menuY, float menuW, float menuH, float mx, float my, float scale) {
        // Clamping before drawing pulls the scroll back in range when the content has become
        // shorter.
        scroll = ClickGuiMath.clamp(scroll, -renderer.maxScroll(), 0f);
        renderer.render(kind, modules(kind), menuX, menuY, menuW, menuH, scroll, scale);
        editor.render(menuX, menuY, menuW, menuH, mx, my, scale);
    }

    public boolean isEditing() {
        return editor.isOpen();
    }

    public void mouseReleased() {
        editor.mouseReleased();
    }

    public boolean keyPressed(int keyCode) {
        return editor.keyPressed(keyCode);
    }

    /**
     * Dropping a picture onto a toggle card opens the editor for that cosmetic
     * on the dropped file. While the editor is open, drops are swallowed.
     */
    public boolean onFilesDrop(List<Path> paths, float mx, float my) {
        // Returning true marks the drop as handled, so it goes no further.
        if (editor.isOpen()) return true;
        String id = renderer.cardAt(mx, my);
        if (id == null) return false;
        for (Path path : paths) {
            // Only the first picture in the list opens the editor; the result of open is returned.
            if (PreviewFileDialog.isPicture(path)) return editor.open(id, path);
        }
        return false;
    }

    public void scroll(double amount, float scale) {
        if (editor.mouseScrolled(amount)) return;
        // One wheel step moves 18 scaled units; amount -1 at scale 2 moves the page by -36 before
        // the clamp.
        scroll = ClickGuiMath.clamp(scroll + (float) amount * 18f * scale, -renderer.maxScroll(), 0f);
    }

    public boolean click(float mx, float my, int button, Consumer<Module> onSettings) {
        if (editor.mousePressed(mx, my, button)) return true;

        // Picture and crop buttons react only to button 0. A cancelled dialog returns null, but
        // the click still counts as handled.
        String pictureCard = button == 0 ? renderer.pictureButtonAt(mx, my) : null;
        if (pictureCard != null) {
            Path chosen = PreviewFileDialog.choose(
                    ClickGuiI18n.tr("clickgui.settings.cosmetics.pick", "Choose a picture"));
            if (chosen != null) editor.open(pictureCard, chosen);
            return true;
        }
        String cropCard = button == 0 ? renderer.cropButtonAt(mx, my) : null;
        if (cropCard != null) {
            // Opens the editor for the card with no new file.
            editor.open(cropCard, null);
            return true;
        }

        CosmeticKind pill = renderer.pillAt(mx, my);
        // Only button 0 changes the kind, and the scroll resets only when the kind really changes.
        // Other buttons on a pill fall through to the card lookup.
        if (pill != null && button == 0) {
            if (pill != kind) {
                kind = pill;
                scroll = 0f;
            }
            return true;
        }

        String id = renderer.cardAt(mx, my);
        Module module = id == null ? null : ModuleManager.get(id);
        if (module == null) return false;
        // Button 0 toggles the module and button 1 opens its settings through the callback; any
        // other button is consumed with no action.
        if (button == 0) {
            module.toggle();
        } else if (button == 1) {
            onSettings.accept(module);
        }
        return true;
    }

    /**
     * Settings list of the module, with localized titles prepared through
     * {@link Setting#preflightI18n()}.
     */
    public static List<Setting> settingsOf(Module module) {
        // The module's own list is returned rather than a copy; a null list becomes an empty
        // unmodifiable one.
        List<Setting> settings = module.getSettings();
        if (settings == null) return List.of();
        for (Setting setting : settings) {
            if (setting != null) setting.preflightI18n();
        }
        return settings;
    }

    /**
     * Ids with no registered module are skipped, and the order follows the kind's id list.
     */
    static List<Module> modules(CosmeticKind kind) {
        List<Module> out = new ArrayList<>();
        for (String id : kind.moduleIds()) {
            Module module = ModuleManager.get(id);
            if (module != null) out.add(module);
        }
        return out;
    }
}
