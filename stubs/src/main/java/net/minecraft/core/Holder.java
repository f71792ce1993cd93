// Stand-in for the game's registry holder: a reference to a registered value.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    default java.util.Optional<net.minecraft.resources.ResourceKey<T>> unwrapKey() {
        return java.util.Optional.empty();
    }

    /** A registered value together with its registry key. */
    record Named<T>(net.minecraft.resources.ResourceKey<T> key, T value) implements Holder<T> {
        @Override
        public java.util.Optional<net.minecraft.resources.ResourceKey<T>> unwrapKey() {
            return java.util.Optional.of(key);
        }
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
    }

    record Reference<T>(T value) implements Holder<T> {
    }
}
