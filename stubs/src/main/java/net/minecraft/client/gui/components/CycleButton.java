// Stand-in for a button that cycles through values, with its label style and icon.
package net.minecraft.client.gui.components;

import java.util.function.Function;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final Function<T, Component> valueStringifier;
    private final DisplayState displayState;
    private final SpriteSupplier<T> spriteSupplier;

    public CycleButton(int x, int y, int width, int height, Function<T, Component> valueStringifier,
                       DisplayState displayState, SpriteSupplier<T> spriteSupplier) {
        super(x, y, width, height);
        this.valueStringifier = valueStringifier;
        this.displayState = displayState;
        this.spriteSupplier = spriteSupplier;
    }

    public enum DisplayState {
        NAME_AND_VALUE,
        VALUE,
        NAME
    }

    @FunctionalInterface
    public interface SpriteSupplier<T> {
        net.minecraft.resources.Identifier apply(CycleButton<T> button, T value);
    }
}
