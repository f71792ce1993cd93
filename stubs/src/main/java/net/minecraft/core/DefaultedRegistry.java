// Stand-in for the game's registry with a default entry: maps each registered value to its id.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface DefaultedRegistry<T> extends Registry<T> {
    Identifier getKey(T value);

    /** The value registered under id; this stand-in keeps only the keys, so none is found. */
    default T getValue(Identifier id) {
        return null;
    }
}
