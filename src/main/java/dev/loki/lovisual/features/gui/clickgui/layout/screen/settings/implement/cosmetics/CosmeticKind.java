/*
 * Each constant ties a group of module ids to a translation key and a fallback title. ofModule
 * maps a module id back to its group.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.cosmetics;

import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiI18n;

import java.util.List;

/**
 * Cosmetic module pools shown on the combined Cosmetics settings page.
 */
public enum CosmeticKind {
    WINGS("wings", "Wings", "wings"),
    HATS("hats", "Hats", "chinahat", "tazikhat"),
    MODELS("models", "Models", "custommodels"),
    MASKS("masks", "Masks", "trollface_mask"),
    WEAPONS("weapons", "Weapons", "knife");

    private final String key;
    private final String fallbackTitle;
    private final List<String> moduleIds;

    /**
     * List.of gives an unmodifiable list and throws on a null id.
     */
    CosmeticKind(String key, String fallbackTitle, String... moduleIds) {
        this.key = key;
        this.fallbackTitle = fallbackTitle;
        this.moduleIds = List.of(moduleIds);
    }

    public List<String> moduleIds() {
        return moduleIds;
    }

    public String title() {
        // The translation key is "clickgui.settings.cosmetics.kind." plus the constant's key, with
        // the fallback title passed alongside it.
        return ClickGuiI18n.tr("clickgui.settings.cosmetics.kind." + key, fallbackTitle);
    }

    /**
     * Returns the first constant, in declaration order, whose list holds the id, or null when no
     * constant lists it.
     */
    public static CosmeticKind ofModule(String moduleId) {
        for (CosmeticKind kind : values()) {
            if (kind.moduleIds.contains(moduleId)) return kind;
        }
        return null;
    }
}
