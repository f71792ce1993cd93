// Stand-in for the game's pressable widget base: drawn as a sprite and its label.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    private final Component message;

    protected AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height);
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    @Override
    protected void extractWidgetRenderState(net.minecraft.client.gui.GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Unlike the game, there is no highlighted sprite on hover or focus, and the label is not
        // centred.
        graphics.blitSprite(net.minecraft.client.renderer.RenderPipelines.GUI_TEXTURED, net.minecraft.resources.Identifier
                .withDefaultNamespace(active ? "widget/button" : "widget/button_disabled"), x, y, width, height, -1);
        graphics.text(Minecraft.getInstance().font, message, x + 4, y + (height - 8) / 2, -1);
    }
}
