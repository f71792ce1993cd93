// Stand-in for Blaze3D's game window: a handle and the keys held down in it (the launcher presses them).
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class Window {
    /** Keys (GLFW key codes) held down now; written by the launcher. */
    public final Set<Integer> keysDown = new HashSet<>();

    /** Framebuffer size in pixels. */
    public int getWidth() {
        return 1920;
    }

    public int getHeight() {
        return 1080;
    }

    /** The GUI scale: GUI units are this many framebuffer pixels. */
    public float getGuiScale() {
        return 2.0f;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(getWidth() / getGuiScale());
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(getHeight() / getGuiScale());
    }

    /** The native GLFW window; there is none here, so 0 (GLFW's null window), which callers skip. */
    public long handle() {
        return 0L;
    }

    /** Window size in screen coordinates (the cursor's units); the same as the framebuffer here. */
    public int getScreenWidth() {
        return getWidth();
    }

    public int getScreenHeight() {
        return getHeight();
    }
}
