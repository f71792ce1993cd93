// Stand-in for the game's registry with a default entry: maps each registered value to its id and lists its values.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface DefaultedRegistry<T> extends Registry<T>, Iterable<T> {
    Identifier getKey(T value);

    /** The value registered under id; a registry that keeps only the keys finds none. */
    default T getValue(Identifier id) {
        return null;
    }

    /** The registered values; a registry that keeps only the keys lists none. */
    @Override
    default java.util.Iterator<T> iterator() {
        return java.util.Collections.emptyIterator();
    }
}
