// Stand-in for the game's registry with a default entry: maps each registered value to its id.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface DefaultedRegistry<T> extends Registry<T> {
    Identifier getKey(T value);

    /** The value registered under id; a registry that keeps only the keys finds none. */
    default T getValue(Identifier id) {
        return null;
    }
}
