package dev.loki.lovisual.features.gui.clickgui.screen;

import dev.loki.lovisual.features.gui.clickgui.input.ClickGuiKeyboardHandler;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleManager;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * The vanilla screen hosting the ClickGUI: input (and dropped files) goes to the ClickGUI handlers, and closing it
 * turns the clickgui module off, which starts the exit animation.
 */
public class ClickGuiScreen extends ClickGuiInputScreen {

	public ClickGuiScreen() {
		super(Component.literal("ClickGui"));
	}

	@Override
	public void onFilesDrop(List<Path> paths) {
		ClickGuiKeyboardHandler.onFilesDrop(paths);
	}

	@Override
	public void onClose() {
		Module module = ModuleManager.get("clickgui");
		if (module != null && module.isEnabled()) {
			module.setEnabled(false);
		} else {
			ClickGuiLifecycle.beginCloseAnimation();
		}
	}
}
