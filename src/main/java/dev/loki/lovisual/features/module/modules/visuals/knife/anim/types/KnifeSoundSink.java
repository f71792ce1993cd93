package dev.loki.lovisual.features.module.modules.visuals.knife.anim.types;

/**
 * Plays an animator's sound effects and reports whether they are still playing, decoupling the player
 * from the Minecraft audio API. Handles are opaque to the animator.
 */
public interface KnifeSoundSink {

    /** A sink that plays nothing, for headless use. */
    KnifeSoundSink SILENT = new KnifeSoundSink() {
        // Returns a null handle, and active reports false for any handle, so every sound from this
        // sink counts as already finished.
        public Object play(String key) { return null; }
        public boolean active(Object handle) { return false; }
        public void stop(Object handle) {}
    };

    /** Starts {@code key} and returns an opaque handle, or {@code null} if it could not be started. */
    Object play(String key);

    /** {@code true} while the sound started by {@link #play} is still playing. */
    boolean active(Object handle);

    /** Stops the sound started by {@link #play}. */
    void stop(Object handle);
}
