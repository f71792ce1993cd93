/*
 * Switches the game's current screen between the click GUI main screen and a shared picker screen.
 * Both instances are created lazily and cached in ClickGuiRenderer fields. The picker screen hosts
 * either a text-list picker or the protocol heuristics editor; each open call sets one and nulls
 * the other. closePicker clears that state and returns to the cached main screen. Config saves are
 * queued one after another on background threads.
 */
package dev.loki.lovisual.features.gui.clickgui.screen;

import dev.loki.lovisual.config.io.ConfigSerializer;
import dev.loki.lovisual.features.gui.clickgui.editor.ClickGuiEditorManager;
import dev.loki.lovisual.features.gui.clickgui.picker.ClickGuiPickerState;
import dev.loki.lovisual.features.gui.clickgui.picker.screen.ClickGuiPickerScreen;
import dev.loki.lovisual.features.gui.clickgui.protocol.CombatProtocolHeuristicsEditorState;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.sections.settings.SettingsTabRuntime;
import dev.loki.lovisual.features.gui.clickgui.settings.cooldown.ProtocolHeuristicsSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.text.list.TextListSetting;
import dev.loki.lovisual.features.gui.clickgui.tabs.ClickGuiSearch;
import dev.loki.lovisual.util.screen.ClientScreen;
import dev.loki.lovisual.util.wav.util.ClickGuiSounds;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;

/**
 * Owns {@link ClientScreen} hosts and picker overlays for {@link ClickGuiRenderer}.
 */
public final class ClickGuiScreenManager {

	private ClickGuiScreenManager() {}

	public static void openClickGuiScreen() {
		if (Minecraft.getInstance() == null) return;
		// Never replaces a screen that is already open.
		if (ClientScreen.current() != null) return;
		if (ClickGuiRenderer.mainScreen == null) {
			ClickGuiRenderer.mainScreen = new ClickGuiScreen();
		}
		// The open sound plays only when the screen is actually shown.
		ClickGuiSounds.guiOpen();
		ClientScreen.show(Minecraft.getInstance(), ClickGuiRenderer.mainScreen);
	}

	public static void captureMainScreen() {
		if (Minecraft.getInstance() != null && ClientScreen.current() instanceof ClickGuiScreen cs) {
			ClickGuiRenderer.mainScreen = cs;
		}
	}

	public static ClickGuiScreen ensureMainScreen() {
		if (ClickGuiRenderer.mainScreen == null) {
			ClickGuiRenderer.mainScreen = new ClickGuiScreen();
		}
		return ClickGuiRenderer.mainScreen;
	}

	private static void openPickerScreen() {
		if (Minecraft.getInstance() == null) return;
		// Remembers the main screen so that closePicker returns to the same instance.
		if (ClientScreen.current() instanceof ClickGuiScreen cs) {
			ClickGuiRenderer.mainScreen = cs;
		}
		if (ClickGuiRenderer.pickerScreen == null) {
			ClickGuiRenderer.pickerScreen = new ClickGuiPickerScreen();
		}
		ClientScreen.show(Minecraft.getInstance(), ClickGuiRenderer.pickerScreen);
	}

	public static void clearScreens() {
		ClickGuiRenderer.mainScreen = null;
		ClickGuiRenderer.pickerScreen = null;
		// Also clears the screens held by the settings tab runtime.
		SettingsTabRuntime.clearScreens();
	}

	public static void openPicker(final TextListSetting owner, final String title, final TextListSetting.PickerMode mode) {
		if (owner == null) return;
		ClickGuiEditorManager.clearInlineText();
		ClickGuiSearch.deactivate();
		// Nulls the heuristics editor so the picker screen shows only the new picker.
		ClickGuiRenderer.protocolHeuristicsEditor = null;
		ClickGuiRenderer.picker = new ClickGuiPickerState(owner, title, mode);
		ClickGuiScreenManager.openPickerScreen();
	}

	public static void openProtocolHeuristicsEditor(final ProtocolHeuristicsSetting owner, final String title) {
		if (owner == null) return;
		ClickGuiEditorManager.clearInlineText();
		ClickGuiSearch.deactivate();
		// Nulls the picker so the shared screen shows only the heuristics editor.
		ClickGuiRenderer.picker = null;
		ClickGuiRenderer.protocolHeuristicsEditor = new CombatProtocolHeuristicsEditorState(owner, title);
		ClickGuiScreenManager.openPickerScreen();
	}

	public static void closeProtocolHeuristicsEditor() {
		ClickGuiScreenManager.closePicker();
	}

	public static void closePickerScreen() {
		ClickGuiScreenManager.closePicker();
	}

	public static void closePicker() {
		ClickGuiRenderer.picker = null;
		ClickGuiRenderer.protocolHeuristicsEditor = null;
		// Unlike clearPicker, this also drops the text editor.
		ClickGuiRenderer.textEditor = null;
		if (Minecraft.getInstance() == null) return;
		// The screen only switches back when the picker is in front; otherwise just the state is
		// cleared.
		if (ClientScreen.current() instanceof ClickGuiPickerScreen) {
			if (ClickGuiRenderer.mainScreen == null) {
				ClickGuiRenderer.mainScreen = new ClickGuiScreen();
			}
			ClientScreen.show(Minecraft.getInstance(), ClickGuiRenderer.mainScreen);
		}
	}

	static void clearPicker() {
		ClickGuiRenderer.picker = null;
		ClickGuiRenderer.protocolHeuristicsEditor = null;
	}

	/**
	 * Synchronized so two callers cannot both replace pendingSaveTask.
	 */
	static synchronized void requestConfigSave() {
		Runnable task = () -> {
			// Errors are swallowed, so the task never completes exceptionally and later chained
			// saves still run.
			try {
				ConfigSerializer.saveAll();
			} catch (Throwable ignored) {}
		};
		// While a save is still running, the next one is chained after it, so saves never overlap
		// and run in request order.
		if (ClickGuiRenderer.pendingSaveTask != null && !ClickGuiRenderer.pendingSaveTask.isDone()) {
			ClickGuiRenderer.pendingSaveTask = ClickGuiRenderer.pendingSaveTask.thenRunAsync(task);
		} else {
			ClickGuiRenderer.pendingSaveTask = CompletableFuture.runAsync(task);
		}
	}
}
