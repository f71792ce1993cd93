/*
 * Connects the two HUD registries to the card list of the settings page. buildCards turns each
 * movable widget or static element into a card whose id carries a "hud:" or "ui:" prefix.
 * toggleEntry and resolveSettings later strip that prefix to find the element again. Setting
 * widgets are built from an element's SettingDefs on first request, parented to the element, and
 * kept in a static map keyed by the prefixed id, so every later request for that id returns the
 * same list. Categories other than HUD and UI get no cards.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings;

import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.definition.SettingOwner;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.module.ModuleComponent;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.core.SettingFactory;
import dev.loki.lovisual.features.gui.hud.base.AbstractHudElement;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElementRegistry;
import dev.loki.lovisual.features.gui.hud.registry.HudElementAutoLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cards of the HUD page (movable widgets, ids "hud:&lt;id&gt;") and the UI page (fixed HUD
 * elements, ids "ui:&lt;id&gt;"), their toggling and their settings. The widgets of an element
 * are built once and kept, so their animation state survives reopening.
 */
final class MenuSettingsResolver {
    private static final String HUD = "hud:";
    private static final String UI = "ui:";
    /**
     * Filled lazily by settings and never cleared; the defs passed on later calls for an id are
     * ignored.
     */
    private static final Map<String, List<Setting>> SETTINGS = new HashMap<>();

    /**
     * hudContext is true for movable widgets and false for static elements.
     */
    record ResolvedSettings(String id, String title, List<Setting> settings, boolean hudContext) {
        String getId() {
            return id;
        }
    }

    private MenuSettingsResolver() {
    }

    static List<ModuleComponent.CardEntry> buildCards(MenuScreen.Category category) {
        List<ModuleComponent.CardEntry> out = new ArrayList<>();
        if (category == MenuScreen.Category.HUD) {
            for (DraggableHudElement w : DraggableHudElementRegistry.getWidgets()) {
                // hasSettings is set when the element declares at least one SettingDef.
                out.add(card(HUD + w.getId(), w.getTitle(), w.getId(), w.isEnabled(), !w.getSettingDefs().isEmpty()));
            }
        } else if (category == MenuScreen.Category.UI) {
            for (AbstractHudElement e : HudElementAutoLoader.staticElements()) {
                out.add(card(UI + e.getId(), e.getDisplayName(), e.getId(), e.isEnabled(), !e.getSettingDefs().isEmpty()));
            }
        }
        return out;
    }

    private static ModuleComponent.CardEntry card(String id, String title, String rawId, boolean enabled, boolean hasSettings) {
        return new ModuleComponent.CardEntry(id, title, "", "", List.of(rawId), enabled, false, hasSettings, true);
    }

    /**
     * Flips the enabled flag of the element the id names. An unknown id, or one with neither
     * prefix, changes nothing.
     */
    static void toggleEntry(String id) {
        if (id.startsWith(HUD)) {
            DraggableHudElement w = DraggableHudElementRegistry.getById(id.substring(HUD.length()));
            if (w != null) w.setEnabled(!w.isEnabled());
        } else {
            AbstractHudElement e = staticElement(id);
            if (e != null) e.setEnabled(!e.isEnabled());
        }
    }

    /** Null when the id names no element. */
    static ResolvedSettings resolveSettings(String id) {
        if (id.startsWith(HUD)) {
            DraggableHudElement w = DraggableHudElementRegistry.getById(id.substring(HUD.length()));
            return w == null ? null : new ResolvedSettings(id, w.getTitle(), settings(id, w.getSettingDefs(), w), true);
        }
        AbstractHudElement e = staticElement(id);
        return e == null ? null : new ResolvedSettings(id, e.getDisplayName(), settings(id, e.getSettingDefs(), e), false);
    }

    /**
     * Linear search of the static elements using the id after its "ui:" prefix, so "ui:radar"
     * matches the first element whose id is "radar". Any other prefix gives null.
     */
    private static AbstractHudElement staticElement(String id) {
        if (!id.startsWith(UI)) return null;
        for (AbstractHudElement e : HudElementAutoLoader.staticElements()) {
            if (e.getId().equals(id.substring(UI.length()))) return e;
        }
        return null;
    }

    private static List<Setting> settings(String id, List<SettingDef> defs, SettingOwner owner) {
        // Each new setting gets the element as parent and runs its i18n preflight before the list
        // is stored, so cached lists are already prepared.
        return SETTINGS.computeIfAbsent(id, k -> {
            List<Setting> list = SettingFactory.fromDefs(defs);
            for (Setting s : list) {
                s.setParent(owner);
                s.preflightI18n();
            }
            return list;
        });
    }
}
