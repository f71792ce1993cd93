package dev.loki.lovisual.features.module.modules.misc;

import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.features.gui.clickgui.editor.ClickGuiEditorScreen;
import dev.loki.lovisual.features.gui.clickgui.picker.screen.ClickGuiPickerScreen;
import dev.loki.lovisual.features.gui.clickgui.screen.ClickGuiLifecycle;
import dev.loki.lovisual.features.gui.clickgui.screen.ClickGuiScreen;
import dev.loki.lovisual.features.gui.clickgui.screen.ClickGuiScreenManager;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.util.screen.ClientScreen;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;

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

    /**
     * Saves first: onClose runs only while the cursor is marked shown, which the exit animation
     * clears. Without its screen (another one took its place) the GUI closes at once.
     */
    @Override
    public void onDisable() {
        ClickGuiLifecycle.onClose();
        Screen screen = ClientScreen.current();
        if (screen instanceof ClickGuiScreen || screen instanceof ClickGuiPickerScreen || screen instanceof ClickGuiEditorScreen) {
            ClickGuiLifecycle.beginCloseAnimation();
        } else {
            ClickGuiLifecycle.finishCloseImmediately();
        }
    }
}
