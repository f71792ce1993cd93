/*
 * Holds the editor inside the vanilla screen stack so the game treats it as an open screen. Every
 * handled mouse event is reported as consumed, pausing is disabled, and closing goes to
 * ClickGuiRenderer.closeGuiEditor.
 */
package dev.loki.lovisual.features.gui.clickgui.editor;

import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Minimal Screen hosting the GuiEditor in the vanilla screen stack. Input
 * is forwarded to {@link ClickGuiRenderer#onEditorMouseMoveScaled},
 * {@link ClickGuiRenderer#onEditorMouseButtonScaled} and
 * {@link ClickGuiRenderer#onEditorMouseScrollScaled}; this screen draws nothing itself.
 */
public final class ClickGuiEditorScreen extends Screen {

    public ClickGuiEditorScreen() {
        super(Component.literal("ClickGui Editor"));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context,
                                   int mouseX, int mouseY, float delta) {
        // Intentionally empty.
    }

    /**
     * The empty override suppresses the default Screen background behind the editor.
     */
    @Override
    public void extractBackground(GuiGraphicsExtractor context,
                                  int mouseX, int mouseY, float delta) {
        // Intentionally empty.
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        ClickGuiRenderer.onEditorMouseMoveScaled(mouseX, mouseY);
    }

    /**
     * Returning true marks the click as handled. The doubled flag is ignored, so a double click
     * arrives as two plain presses.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        ClickGuiRenderer.onEditorMouseButtonScaled(click.x(), click.y(), click.button(), true);
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent click) {
        ClickGuiRenderer.onEditorMouseButtonScaled(click.x(), click.y(), click.button(), false);
        return true;
    }

    /**
     * Only the vertical amount is forwarded, so horizontal scrolling has no effect.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        ClickGuiRenderer.onEditorMouseScrollScaled(mouseX, mouseY, verticalAmount);
        return true;
    }

    /**
     * Returning false keeps the game running while the editor is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * super.onClose is not called, so closing depends entirely on closeGuiEditor.
     */
    @Override
    public void onClose() {
        ClickGuiRenderer.closeGuiEditor();
    }

}
