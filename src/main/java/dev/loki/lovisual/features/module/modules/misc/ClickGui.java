package dev.loki.lovisual.features.module.modules.misc;

import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.features.gui.clickgui.screen.ClickGuiLifecycle;
import dev.loki.lovisual.features.gui.clickgui.screen.ClickGuiScreenManager;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;

import java.util.List;

/**
 * The click GUI's toggle: enabling opens the screen and plays the open animation, disabling runs
 * the exit animation.
 */
@ModuleInfo(
        id = "clickgui",
        displayName = "ClickGUI",
        category = ModuleCategory.MISC,
        description = "Меню модулей и настроек"
)
public final class ClickGui extends Module {

    public ClickGui() {
        setDefaultBind("RIGHT_SHIFT");
    }

    /** The click GUI always starts closed: whether it was open is neither stored nor loaded. */
    @Override
    public List<ConfigValue<?>> getConfigValues() {
        return super.getConfigValues().stream().filter(v -> !"enabled".equals(v.getName())).toList();
    }

    @Override
    public void onEnable() {
        ClickGuiScreenManager.openClickGuiScreen();
        ClickGuiLifecycle.ensureCursorShown();
        ClickGuiLifecycle.beginOpenAnimation();
    }

    @Override
    public void onDisable() {
        ClickGuiLifecycle.beginCloseAnimation();
    }
}
