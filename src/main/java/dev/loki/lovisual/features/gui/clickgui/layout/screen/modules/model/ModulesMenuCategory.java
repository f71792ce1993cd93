/*
 * Fixed table pairing five module categories with the panel title and SVG icon name that the
 * modules menu shows. Each constant stores its three values in final fields set by the constructor
 * and exposes them through plain accessors. values() returns the constants in declaration order.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.modules.model;

import dev.loki.lovisual.features.module.core.ModuleCategory;

/**
 * One panel of the modules menu per module category, with its title and SVG icon name.
 */
public enum ModulesMenuCategory {
    COMBAT(ModuleCategory.COMBAT, "Combat", "swords"),
    PLAYER(ModuleCategory.PLAYER, "Player", "user"),
    VISUALS(ModuleCategory.VISUALS, "Visuals", "tree-deciduous"),
    ACCESSORIES(ModuleCategory.ACCESSORIES, "Accessories", "package"),
    MISC(ModuleCategory.MISC, "Misc", "columns-3-cog");

    private final ModuleCategory moduleCategory;
    private final String title;
    private final String icon;

    ModulesMenuCategory(ModuleCategory moduleCategory, String title, String icon) {
        this.moduleCategory = moduleCategory;
        this.title = title;
        this.icon = icon;
    }

    public ModuleCategory moduleCategory() {
        return moduleCategory;
    }

    public String title() {
        return title;
    }

    public String icon() {
        return icon;
    }
}
