package dev.loki.lovisual.features.gui.clickgui.layout.screen.modules;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.modules.model.ModulesMenuCategory;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State of one category column: its rectangle, the module list or the selected module's settings
 * page (swap 0 = list, 1 = settings), scrolling, scrollbars and the hit boxes of the last frame.
 */
final class ModulesMenuPanel {
    record ModuleHit(String id, String title, String description, float x, float y, float w, float h,
                     boolean hasSettings, boolean toggleable) {
    }

    record SettingHit(Setting setting, float x, float y, float w, float h) {
    }

    final int index;
    final ModulesMenuCategory category;
    float x, y, w, h, anim, swap;
    float settingsScroll, settingsSmoothScroll, maxSettingsScroll;
    float modulesScroll, modulesSmoothScroll, maxModulesScroll;
    float settingsScrollbarX, settingsScrollbarY, settingsScrollbarW, settingsScrollbarH, settingsScrollbarHandleY, settingsScrollbarHandleH;
    float modulesScrollbarX, modulesScrollbarY, modulesScrollbarW, modulesScrollbarH, modulesScrollbarHandleY, modulesScrollbarHandleH;
    boolean settingsScrollbarDragging, modulesScrollbarDragging;
    /** The module whose settings page is shown; null while the module list is shown. */
    Object selected;
    String selectedTitle;
    final List<Setting> selectedSettings = new ArrayList<>();
    final List<ModuleHit> hits = new ArrayList<>();
    final List<SettingHit> settingHits = new ArrayList<>();
    /** Id of the module whose bind is being captured, or null. */
    String bindingId;
    private final Map<String, Float> enabledAnims = new HashMap<>();
    private final Map<String, Float> hoverAnims = new HashMap<>();

    ModulesMenuPanel(int index, ModulesMenuCategory category) {
        this.index = index;
        this.category = category;
    }

    /** Slides toward the settings page while a module is selected and back when it is not. */
    void update() {
        float target = selected != null ? 1.0F : 0.0F;
        swap = AnimationUtility.snap(AnimationUtility.approach(swap, target, AnimationUtility.deltaTime(), 10.0F), target, 0.002F);
    }

    float enabledAnim(String id, boolean enabled) {
        return ease(enabledAnims, id, enabled, 12.0F);
    }

    float hoverAnim(String id, boolean hover) {
        return ease(hoverAnims, id, hover, 14.0F);
    }

    /** A first-seen id starts at its target, so rows do not fade in on the first frame. */
    private static float ease(Map<String, Float> anims, String id, boolean on, float speed) {
        float target = on ? 1.0F : 0.0F;
        Float old = anims.get(id);
        float next = old == null ? target : AnimationUtility.snap(AnimationUtility.approach(old, target, AnimationUtility.deltaTime(), speed), target, 0.01F);
        anims.put(id, next);
        return next;
    }
}
