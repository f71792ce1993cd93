// Stand-in for the game's GUI render state: the elements the GUI collects in a frame, in their drawing order.
package net.minecraft.client.renderer.state.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class GuiRenderState {
    private final List<GuiElementRenderState> elements = new ArrayList<>();

    public void addGuiElement(GuiElementRenderState element) {
        elements.add(element);
    }

    public void forEachElement(Consumer<GuiElementRenderState> visitor) {
        elements.forEach(visitor);
    }

    public void reset() {
        elements.clear();
    }
}
