// Stand-in for the game's screen (a menu drawn over the world), with its title and its widgets (buttons), which it
// draws and hands clicks to.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;

    protected Screen(Component title) {
        this.title = title;
    }

    /** An item's tooltip lines: its name, then its lore lines in their own styles. */
    public static java.util.List<Component> getTooltipFromItem(Minecraft minecraft, net.minecraft.world.item.ItemStack stack) {
        java.util.List<Component> lines = new java.util.ArrayList<>();
        lines.add(stack.getHoverName());
        net.minecraft.world.item.component.ItemLore lore = stack.get(net.minecraft.core.component.DataComponents.LORE);
        if (lore != null) lines.addAll(lore.lines());
        return lines;
    }

    public Component getTitle() {
        return title;
    }

    /** Called when the screen opens and whenever the window is resized: sets the size and adds the widgets. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
        net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.AFTER_INIT.invoker().afterInit(minecraft, this, width, height);
    }

    protected void init() {
    }

    private final java.util.List<Object> widgets = new java.util.ArrayList<>();

    protected void rebuildWidgets() {
        widgets.clear();
        init();
    }

    /** The widgets the screen added. */
    public java.util.List<?> children() {
        return widgets;
    }

    protected <T> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        for (Object widget : widgets) {
            if (widget instanceof net.minecraft.client.gui.components.AbstractWidget w) w.extractRenderState(graphics, mouseX, mouseY, delta);
        }
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        if (minecraft != null && minecraft.level != null) extractTransparentBackground(graphics);
    }

    /** The dim over the level behind a screen; the stand-in draws none. */
    public void extractTransparentBackground(GuiGraphicsExtractor graphics) {
    }

    public void mouseMoved(double mouseX, double mouseY) {
    }

    /** The first widget under the pointer takes the click. */
    public boolean mouseClicked(net.minecraft.client.input.MouseButtonEvent click, boolean doubled) {
        for (Object widget : java.util.List.copyOf(widgets)) {
            if (widget instanceof net.minecraft.client.gui.components.Button button && button.mouseClicked(click, doubled)) return true;
        }
        return false;
    }

    public boolean mouseReleased(net.minecraft.client.input.MouseButtonEvent click) {
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    /** Esc (256) closes the screen, unless the screen says otherwise. */
    public boolean keyPressed(net.minecraft.client.input.KeyEvent input) {
        if (input.key() == 256 && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return false;
    }

    public boolean keyReleased(net.minecraft.client.input.KeyEvent input) {
        return false;
    }

    public boolean charTyped(net.minecraft.client.input.CharacterEvent input) {
        return false;
    }

    /** Files dropped onto the window while this screen is open. */
    public void onFilesDrop(java.util.List<java.nio.file.Path> paths) {
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public boolean isPauseScreen() {
        return true;
    }

    /** Called when another screen replaces this one. */
    public void removed() {
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }
}
