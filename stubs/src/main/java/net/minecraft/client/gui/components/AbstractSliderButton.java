// Stand-in for a slider widget: its value in 0..1 and whether it is being dragged (what the mod's accessor reads).
package net.minecraft.client.gui.components;

public abstract class AbstractSliderButton {
    protected double value;
    private boolean dragging;
}
