/*
 * Plays the ClickGUI's UI clips: each public method hands a fixed clip name to play, which builds
 * the lovisual identifier sounds/clickgui/<name>.wav and passes it to the shared
 * CustomSoundEngine.
 */
package dev.loki.lovisual.util.wav.util;

import dev.loki.lovisual.util.wav.engine.CustomSoundEngine;

import net.minecraft.resources.Identifier;

/**
 * The ClickGUI's UI sounds, bundled .wav clips played through {@link CustomSoundEngine}.
 */
public final class ClickGuiSounds {
    /**
     * Holds only static methods, so it is never instantiated.
     */
    private ClickGuiSounds() {
    }

    public static void guiOpen() {
        play("open");
    }

    public static void scroll() {
        play("scroll");
    }

    public static void bindingStart() {
        play("binding");
    }

    public static void changeMode() {
        play("mode");
    }

    private static void play(String name) {
        // Each name maps to one resource path, so "scroll" plays
        // lovisual:sounds/clickgui/scroll.wav; a renamed file affects only its own caller.
        CustomSoundEngine.get().play(Identifier.fromNamespaceAndPath("lovisual", "sounds/clickgui/" + name + ".wav"), 0.5, 1.0, false, true);
    }
}
