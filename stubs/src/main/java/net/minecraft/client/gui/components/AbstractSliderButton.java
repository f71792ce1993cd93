// Stand-in for a slider widget: its value in 0..1 and whether it is being dragged.
package net.minecraft.client.gui.components;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;
    private boolean dragging;

    protected AbstractSliderButton(int x, int y, int width, int height, double value) {
        super(x, y, width, height);
        this.value = value;
    }
}
