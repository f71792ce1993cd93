/*
 * Decides which surface style to show each frame and crossfades when the configured style changes:
 * the eased timeline's first half fades the old style out, the second half fades the new one in.
 * display() compares the config against static state on every call, so it must be polled each
 * frame; the first call seeds both styles without animating.
 */
package dev.loki.lovisual.render.helpers.material;

import dev.loki.lovisual.config.style.StyleConfig;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.renderer.style.SurfaceStyle;

import net.minecraft.util.Util;

/** Crossfades between surface styles when the configured style changes. */
final class StyleTransition {
    private StyleTransition() {}

    static Display display() {
        SurfaceStyle target = StyleConfig.get().style();
        if (!initialised) {
            initialised = true;
            previous = current = target;
        }
        if (target != current) {
            // Taking the style on screen right now, not the old target, keeps a switch in mid-fade
            // from jumping back to a style already faded out.
            previous = displayedStyle();
            current = target;
            startedMs = Util.getMillis();
            // The animation runs only when switching is animated and the duration is positive;
            // otherwise the new style shows at once at full fade.
            active = StyleConfig.get().animateSwitch() && StyleConfig.get().switchMs() > 0;
        }
        if (!active) return new Display(current, 1.0F);

        int duration = StyleConfig.get().switchMs();
        long elapsed = Util.getMillis() - startedMs;
        if (elapsed >= duration) {
            active = false;
            return new Display(current, 1.0F);
        }

        float raw = progress(elapsed, duration);
        // The eased progress is split at its midpoint, for example 0.25 shows the previous style
        // at fade 0.5, and 0.75 shows the current style at fade 0.5.
        return raw < 0.5F
                ? new Display(previous, 1.0F - raw * 2.0F)
                : new Display(current, raw * 2.0F - 1.0F);
    }

    private static SurfaceStyle displayedStyle() {
        if (!active) return current;
        int duration = StyleConfig.get().switchMs();
        long elapsed = Util.getMillis() - startedMs;
        if (elapsed >= duration) return current;
        return progress(elapsed, duration) < 0.5F ? previous : current;
    }

    private static float progress(long elapsed, int duration) {
        float raw = duration <= 0 ? 1.0F : (float) elapsed / duration;
        return AnimationUtility.easeOutCubic(AnimationUtility.clamp01(raw));
    }

    record Display(SurfaceStyle style, float fade) {}

    private static SurfaceStyle previous = SurfaceStyle.GLASS;
    private static SurfaceStyle current = SurfaceStyle.GLASS;
    private static long startedMs;
    private static boolean active;
    private static boolean initialised;
}
