/*
 * Builds the card entries for one category's panel. It walks every module in ModuleManager order
 * and keeps those whose ModuleInfo annotation names that category. Each card carries the module's
 * name, display name, translated description, bind label, aliases, enabled and shown state,
 * whether it has settings, and whether it is available.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.modules;

import dev.loki.lovisual.config.values.color.KeyBindValue;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.modules.model.ModulesMenuCategory;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.module.ModuleComponent;
import dev.loki.lovisual.features.gui.clickgui.settings.bind.KeyBindSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiI18n;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.core.ModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the registered modules of a category into the rows of its panel.
 */
final class ModulesMenuResolver {
    private ModulesMenuResolver() {
    }

    static List<ModuleComponent.CardEntry> buildCards(ModulesMenuCategory category) {
        List<ModuleComponent.CardEntry> out = new ArrayList<>();
        for (Module module : ModuleManager.getModules()) {
            ModuleInfo info = module.getClass().getAnnotation(ModuleInfo.class);
            // Modules without the annotation are skipped, as are modules of other categories.
            if (info == null || info.category() != category.moduleCategory()) continue;
            List<String> aliases = new ArrayList<>(List.of(info.aliases()));
            // The module's own name is appended to the annotated aliases.
            aliases.add(module.name());
            // An empty description stays empty. Otherwise the description key is translated, with
            // the key itself as the fallback text.
            String description = info.description().isEmpty() ? "" : ClickGuiI18n.tr(info.description(), info.description());
            // A module that cannot run here shows why instead of its description and does not toggle.
            if (!module.isAvailable()) description = module.getReason();
            out.add(new ModuleComponent.CardEntry(module.name(), module.getDisplayName(), description, bindLabel(module),
                    aliases, module.isEnabled(), module.isShownInModuleList(), !module.getSettings().isEmpty(), module.isAvailable()));
        }
        return out;
    }

    /** The module's toggle key, or "" when it has none. */
    static String bindLabel(Module module) {
        // Only the first KeyBindSetting counts. A null key or the NONE value both give an empty
        // label.
        for (Setting setting : module.getSettings()) {
            if (setting instanceof KeyBindSetting bind) {
                String key = bind.get();
                return key == null || KeyBindValue.NONE.equals(key) ? "" : key;
            }
        }
        return "";
    }
}
