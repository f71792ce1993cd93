/*
 * Opens and closes the click GUI and tracks its cursor and fade state in static fields on
 * ClickGuiRenderer. init selects the modules tab once. beginOpenAnimation resets the close flags
 * and the animation clock. beginCloseAnimation tears down search, editors and pickers, deselects
 * every tab, hides the GUI screen and hands the cursor back. updateLifecycleAnim is then called
 * each frame to ease lifecycleAnim toward 1 or 0. completeCloseAnimation or finishCloseImmediately
 * ends the cycle, saves config through onClose and drops the cached screens.
 */
package dev.loki.lovisual.features.gui.clickgui.screen;

import dev.loki.lovisual.features.gui.clickgui.ClickGuiModel;
import dev.loki.lovisual.features.gui.clickgui.editor.ClickGuiEditorManager;
import dev.loki.lovisual.features.gui.clickgui.editor.ClickGuiEditorScreen;
import dev.loki.lovisual.features.gui.clickgui.picker.screen.ClickGuiPickerScreen;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.tabs.ClickGuiSearch;
import dev.loki.lovisual.features.gui.clickgui.tabs.ClickGuiTabState;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElementRegistry;
import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.helpers.util.SystemCursor;
import dev.loki.lovisual.util.screen.ClientScreen;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * Lifecycle and cursor/animation state for {@link ClickGuiRenderer}.
 */
public final class ClickGuiLifecycle {

	private ClickGuiLifecycle() {}

	public static void init() {
		// Runs once; later calls do not reselect the modules tab, even if the user switched tabs
		// since.
		if (ClickGuiRenderer.init) return;

		ClickGuiRenderer.init = true;

		ClickGuiRenderer.activeTabId = "lovisual:modules";

		// Every other tab gets onDeselected, so only the modules section starts selected.
		for (ClickGuiModel.ClickGuiTabEntry tab : ClickGuiTabState.currentTabs()) {
			if ("lovisual:modules".equals(tab.id())) {
				tab.section().onSelected();
			} else {
				tab.section().onDeselected();
			}
		}
	}

	public static void beginOpenAnimation() {
		init();
		ClickGuiRenderer.closingForExit = false;
		ClickGuiRenderer.finishingClose = false;
		// Restarts the clock so the first animation step measures from now instead of from a stale
		// timestamp.
		ClickGuiRenderer.lastLifecycleAnimNs = System.nanoTime();
		ClickGuiTabState.getActiveSection().onSelected();
	}

	public static void beginCloseAnimation() {
		// Ignored while completeCloseAnimation is running, so a close request made during teardown
		// cannot restart the close.
		if (ClickGuiRenderer.finishingClose) return;
		init();
		ClickGuiRenderer.closingForExit = true;
		ClickGuiRenderer.lastLifecycleAnimNs = System.nanoTime();
		ClickGuiSearch.deactivate();
		ClickGuiEditorManager.closeTextEditor(false);
		ClickGuiEditorManager.clearInlineText();
		ClickGuiScreenManager.clearPicker();
		for (ClickGuiModel.ClickGuiTabEntry tab : ClickGuiTabState.currentTabs()) {
			tab.section().onDeselected();
		}
		// The screen is hidden at once. closingForExit keeps isLifecycleActive true, so the
		// fade-out can continue without a host screen.
		detachScreenForExitOverlay();
		releaseCursorForGameplay();
	}

	private static void detachScreenForExitOverlay() {
		if (Minecraft.getInstance() == null) return;
		if (ClientScreen.current() instanceof ClickGuiScreen cs) {
			// Keeps the current instance so a later clearScreens drops the same one.
			ClickGuiRenderer.mainScreen = cs;
		}
		if (ClientScreen.current() instanceof ClickGuiScreen
				|| ClientScreen.current() instanceof ClickGuiPickerScreen
				|| ClientScreen.current() instanceof ClickGuiEditorScreen) {
			ClientScreen.show(Minecraft.getInstance(), null);
		}
	}

	public static boolean isLifecycleActive() {
		// Still active after the module is disabled, until lifecycleAnim decays to 0.001 or below.
		return ModuleManager.isEnabled("clickgui")
				|| ClickGuiRenderer.closingForExit
				|| ClickGuiRenderer.lifecycleAnim > 0.001f;
	}

	public static boolean isClosingForExit() {
		return ClickGuiRenderer.closingForExit;
	}

	public static boolean isInputReady() {
		// Input waits until the open animation passes 0.72, so early clicks during the fade-in are
		// ignored.
		return ModuleManager.isEnabled("clickgui") && !ClickGuiRenderer.closingForExit && ClickGuiRenderer.lifecycleAnim >= 0.72f;
	}

	public static void finishCloseImmediately() {
		ClickGuiRenderer.closingForExit = false;
		ClickGuiRenderer.lifecycleAnim = 0.0f;
		// Skips the fade: the value is forced to zero and the normal teardown runs directly.
		onClose();
		ClickGuiScreenManager.clearScreens();
	}

	public static void onClose() {
		// Does nothing unless the cursor was shown. A second call therefore neither repeats the
		// teardown nor queues another config save.
		if (!ClickGuiRenderer.cursorShown) return;
		setCursorMode(GLFW.GLFW_CURSOR_DISABLED);
		SystemCursor.invalidate();
		ClickGuiRenderer.cursorShown = false;
		DraggableHudElementRegistry.setForceVisible(false);
		DraggableHudElementRegistry.setEditorWidgetId(null);
		ClickGuiSearch.deactivate();
		ClickGuiEditorManager.closeTextEditor(false);
		ClickGuiEditorManager.clearInlineText();
		ClickGuiScreenManager.clearPicker();
		ClickGuiScreenManager.requestConfigSave();
	}

	public static void releaseCursorForGameplay() {
		if (Minecraft.getInstance() == null || Minecraft.getInstance().getWindow() == null) return;
		// With no screen open, Minecraft grabs the mouse itself. If that throws, the cursor is
		// disabled directly. When another screen is still open, the cursor is disabled without
		// grabbing.
		if (ClientScreen.current() == null) {
			try {
				Minecraft.getInstance().mouseHandler.grabMouse();
				SystemCursor.invalidate();
			} catch (Throwable ignored) {
				setCursorMode(GLFW.GLFW_CURSOR_DISABLED);
				SystemCursor.invalidate();
			}
		} else {
			setCursorMode(GLFW.GLFW_CURSOR_DISABLED);
			SystemCursor.invalidate();
		}
		ClickGuiRenderer.cursorShown = false;
		DraggableHudElementRegistry.setForceVisible(false);
	}

	/** Sets the window's cursor mode; a window without a native handle (0) has no cursor to set. */
	private static void setCursorMode(int mode) {
		long handle = Minecraft.getInstance().getWindow().handle();
		if (handle != 0L) GLFW.glfwSetInputMode(handle, GLFW.GLFW_CURSOR, mode);
	}

	public static void ensureCursorShown() {
		if (ClickGuiRenderer.cursorShown) return;
		if (Minecraft.getInstance() == null || Minecraft.getInstance().getWindow() == null) return;
		setCursorMode(GLFW.GLFW_CURSOR_NORMAL);
		SystemCursor.invalidate();
		ClickGuiRenderer.cursorShown = true;
	}

	public static void updateLifecycleAnim(long now, boolean opening) {
		// Converts the nanosecond gap to seconds, e.g. 16,666,667 ns gives about 0.0167 s. A clock
		// that appears to go backward yields a zero step.
		float dt = (now - ClickGuiRenderer.lastLifecycleAnimNs) / 1_000_000_000f;
		ClickGuiRenderer.lastLifecycleAnimNs = now;
		if (dt < 0f) dt = 0f;
		float target = opening ? 1f : 0f;
		// Opening moves slightly faster than closing.
		float speed = opening ? 9.5f : 8.0f;
		ClickGuiRenderer.lifecycleAnim = AnimationUtility.approach(ClickGuiRenderer.lifecycleAnim, target, dt, speed);
		// Snaps to the target once within 0.002, so a close really reaches 0 and isLifecycleActive
		// can turn false.
		ClickGuiRenderer.lifecycleAnim = AnimationUtility.snap(ClickGuiRenderer.lifecycleAnim, target, 0.002f);
	}

	public static boolean sectionsClosed() {
		return !ClickGuiTabState.getActiveSection().isVisible();
	}

	public static void completeCloseAnimation() {
		if (ClickGuiRenderer.finishingClose) return;
		// Set for the whole body so that beginCloseAnimation and nested calls return early. It is
		// cleared at the end.
		ClickGuiRenderer.finishingClose = true;
		ClickGuiRenderer.closingForExit = false;

		onClose();

		// Hides whichever click GUI host screen is still showing.
		if (Minecraft.getInstance() != null && (ClientScreen.current() instanceof ClickGuiScreen
				|| ClientScreen.current() instanceof ClickGuiPickerScreen
				|| ClientScreen.current() instanceof ClickGuiEditorScreen)) {
			ClientScreen.show(Minecraft.getInstance(), null);
		}

		ClickGuiScreenManager.clearScreens();
		ClickGuiRenderer.finishingClose = false;
	}
}
