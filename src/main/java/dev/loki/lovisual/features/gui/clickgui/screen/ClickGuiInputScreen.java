/*
 * Routes a vanilla screen's mouse, scroll, key and character input into the ClickGUI's static
 * handlers, so any subclass shows the ClickGUI while the game keeps running. Mouse events are
 * passed on with their coordinates and always reported as consumed. A key press falls back to the
 * screen's own handling only when the keyboard handler declines it.
 */
package dev.loki.lovisual.features.gui.clickgui.screen;

import dev.loki.lovisual.features.gui.clickgui.input.ClickGuiInputHandler;
import dev.loki.lovisual.features.gui.clickgui.input.ClickGuiKeyboardHandler;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * A vanilla screen whose mouse, key and typed input go to the ClickGUI handlers; it does not pause
 * the game.
 */
public abstract class ClickGuiInputScreen extends Screen {

	protected ClickGuiInputScreen(Component title) {
		super(title);
	}

	@Override
	public void mouseMoved(double mouseX, double mouseY) {
		ClickGuiInputHandler.onMouseMoveScaled(mouseX, mouseY);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
		ClickGuiInputHandler.onMouseButtonScaled(click.x(), click.y(), click.button(), true);
		// Returning true marks the click as handled even when nothing in the ClickGUI was under
		// the cursor.
		return true;
	}

	@Override
	public boolean mouseReleased(MouseButtonEvent click) {
		ClickGuiInputHandler.onMouseButtonScaled(click.x(), click.y(), click.button(), false);
		return true;
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		// Only the vertical amount is passed on, so horizontal scrolling has no effect.
		ClickGuiInputHandler.onMouseScrollScaled(mouseX, mouseY, verticalAmount);
		return true;
	}

	/** A key the ClickGUI does not take falls back to the screen, where Esc closes it. */
	@Override
	public boolean keyPressed(KeyEvent input) {
		return ClickGuiKeyboardHandler.onKey(input.key(), input.scancode(), GLFW.GLFW_PRESS, input.modifiers()) || super.keyPressed(input);
	}

	@Override
	public boolean keyReleased(KeyEvent input) {
		// Unlike presses, a release the handler declines does not fall back to the screen.
		return ClickGuiKeyboardHandler.onKey(input.key(), input.scancode(), GLFW.GLFW_RELEASE, input.modifiers());
	}

	@Override
	public boolean charTyped(CharacterEvent input) {
		return ClickGuiKeyboardHandler.onCharTyped((char) input.codepoint());
	}

	@Override
	public boolean isPauseScreen() {
		// The game keeps ticking while the ClickGUI is open.
		return false;
	}
}
