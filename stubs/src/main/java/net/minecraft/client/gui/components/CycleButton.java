// Stand-in for a button that cycles through values: its label style, value text and icon (what the mod's accessor reads).
package net.minecraft.client.gui.components;

import java.util.function.Function;
import net.minecraft.network.chat.Component;

public class CycleButton<T> {
    private Function<T, Component> valueStringifier;
    private DisplayState displayState;
    private SpriteSupplier<T> spriteSupplier;

    public enum DisplayState {
        NAME_AND_VALUE,
        VALUE,
        NAME
    }

    public interface SpriteSupplier<T> {
    }
}
