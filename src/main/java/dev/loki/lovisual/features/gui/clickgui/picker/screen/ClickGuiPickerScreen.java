package dev.loki.lovisual.features.gui.clickgui.picker.screen;

import dev.loki.lovisual.features.gui.clickgui.screen.ClickGuiInputScreen;
import dev.loki.lovisual.features.gui.clickgui.screen.ClickGuiScreenManager;

import net.minecraft.network.chat.Component;

/**
 * The vanilla screen hosting the picker and the protocol heuristics editor; input is routed like
 * the main ClickGUI screen's, and closing returns to the ClickGUI.
 */
public class ClickGuiPickerScreen extends ClickGuiInputScreen {

    public ClickGuiPickerScreen() {
        super(Component.literal("ClickGui Picker"));
    }

    @Override
    public void onClose() {
        ClickGuiScreenManager.closePicker();
    }
}
