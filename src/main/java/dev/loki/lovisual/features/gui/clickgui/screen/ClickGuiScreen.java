package dev.loki.lovisual.features.gui.clickgui.screen;

import dev.loki.lovisual.features.gui.clickgui.input.ClickGuiInputHandler;
import dev.loki.lovisual.features.gui.clickgui.input.ClickGuiKeyboardHandler;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleManager;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * The vanilla screen hosting the ClickGUI: input (and dropped files) goes to the ClickGUI handlers, and closing it
 * turns the clickgui module off, which starts the exit animation.
 */
public class ClickGuiScreen extends Screen {

    public ClickGuiScreen() {
        super(Component.literal("ClickGui"));
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        ClickGuiInputHandler.onMouseMoveScaled(mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        ClickGuiInputHandler.onMouseButtonScaled(click.x(), click.y(), click.button(), true);
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent click) {
        ClickGuiInputHandler.onMouseButtonScaled(click.x(), click.y(), click.button(), false);
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        ClickGuiInputHandler.onMouseScrollScaled(mouseX, mouseY, verticalAmount);
        return true;
    }

    /** A key the ClickGUI does not take falls back to the screen, where Esc closes it. */
    @Override
    public boolean keyPressed(KeyEvent input) {
        return ClickGuiKeyboardHandler.onKey(input.key(), input.scancode(), 1, input.modifiers()) || super.keyPressed(input);
    }

    @Override
    public boolean charTyped(CharacterEvent input) {
        return ClickGuiKeyboardHandler.onCharTyped((char) input.codepoint());
    }

    @Override
    public void onFilesDrop(List<Path> paths) {
        ClickGuiKeyboardHandler.onFilesDrop(paths);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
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
