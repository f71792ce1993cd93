/*
 * Switches the active theme and animates the change. The setters overwrite the current fields held
 * in Themes and start a 340 ms eased colour blend, plus a separate 700 ms backdrop wipe, both
 * sharing one start time. theme() and currentEntry() compute blended values lazily, cache them per
 * quantised progress step, and end the transition once the time is up. beginThemeTransition must
 * capture what is on screen before the current fields are replaced, so an interrupted switch
 * starts from the mid-blend colours.
 */
package dev.loki.lovisual.features.theme;

import dev.loki.lovisual.render.engine.animation.AnimationUtility;

import net.minecraft.util.Util;

final class ThemesTransition {
    // Fixed wipe duration, separate from the 340 ms theme colour transition.
    static final long WIPE_MS = 700L;
    /**
     * Starting one full wipe in the past means a non-negative clock reports no wipe before the
     * first theme switch.
     */
    private static long wipeStartMs = -WIPE_MS;
    private static Backdrop wipeFrom = Backdrop.NONE;

    // Backdrop-only cross-fade: the target backdrop, the outgoing one it replaces, and the wipe progress.
    record BackdropFrame(Backdrop target, Backdrop outgoing, float progress) {
        boolean wiping() {
            return progress < 1f;
        }
    }

    /**
     * The target is always the current entry's backdrop, never a blended one. For example, 350 ms
     * after a switch the linear fraction is 0.5, and easeOutCubic then shapes it.
     */
    static BackdropFrame backdropFrame() {
        Backdrop target = Themes.currentEntry.backdrop();
        long elapsed = Util.getMillis() - wipeStartMs;
        // A negative elapsed time, such as after the clock moves backwards, is treated as a
        // finished wipe rather than a progress value below zero.
        if (elapsed >= WIPE_MS || elapsed < 0L) {
            // No switch having happened recently, so a single backdrop paints directly.
            return new BackdropFrame(target, Backdrop.NONE, 1f);
        }
        float progress = AnimationUtility.easeOutCubic(elapsed / (float) WIPE_MS);
        return new BackdropFrame(target, wipeFrom, progress);
    }

    static Themes.Theme theme() {
        return animatedTheme();
    }

    static Themes.ThemeEntry currentEntry() {
        return animatedEntry();
    }

    /**
     * Lookup order is stored custom entries first, then presets, then the amber preset for unknown
     * ids. A blank id selects amber directly.
     */
    static void setTheme(String id) {
        if (id == null || id.isBlank()) {
            boolean alreadyAmber = "amber".equals(Themes.currentId) && !Themes.transitionActive;
            applyThemeFromEntry(ThemePresets.AMBER_ENTRY, !alreadyAmber);
            Themes.STORE.setCurrentId("amber");
            return;
        }
        String normalized = id.toLowerCase();
        Themes.ThemeEntry target = Themes.STORE.getById(normalized);
        if (target == null) {
            target = Themes.PRESET_ENTRIES.get(normalized);
        }
        if (target == null) {
            target = ThemePresets.AMBER_ENTRY;
        }
        // Re-selecting the theme already settled on screen does not animate. If a transition is
        // still running, it restarts from the current blended state.
        boolean applied = !target.getId().equals(Themes.currentId) || Themes.transitionActive;
        applyThemeFromEntry(target, applied);
        Themes.STORE.setCurrentId(target.getId());
    }

    /**
     * Presets are matched by reference (==), so an equal but separate Theme instance is treated as
     * custom. A custom theme is installed as id "classic", named "Custom", with gradients built
     * from its own colours, and it is not written to the store.
     */
    static void setTheme(Themes.Theme t) {
        if (t == null) {
            setTheme("classic");
            return;
        }
        for (Themes.ThemeEntry entry : Themes.PRESET_ENTRIES.values()) {
            if (entry.theme() == t) {
                setTheme(entry.getId());
                return;
            }
        }
        // These values are captured before the current fields are overwritten, because the blend
        // starts from them.
        Themes.Theme before = displayedThemeRaw();
        Themes.ThemeEntry beforeEntry = displayedEntryRaw();
        Themes.current = t;
        Themes.currentId = "classic";
        Themes.currentEntry = new Themes.ThemeEntry("classic", "Custom", false, t,
                ThemesBlending.flatGradient(t.windowBg()),
                ThemesBlending.subtleHeaderGradient(t.windowHeader()),
                ThemesBlending.flatGradient(t.surface()),
                ThemesBlending.flatGradient(t.cardEnabled()),
                ThemesBlending.flatGradient(t.windowStroke()));
        beginThemeTransition(before, beforeEntry);
    }

    /**
     * The saved theme is restored without animation. The fallback order is the stored entry, then
     * the preset with that id, then the amber preset from the map, then the AMBER_ENTRY constant.
     */
    static void applyFromStore() {
        String id = Themes.STORE.getCurrentId();
        Themes.ThemeEntry stored = Themes.STORE.getById(id);
        if (stored == null && id != null) {
            stored = Themes.PRESET_ENTRIES.get(id);
        }
        if (stored == null) {
            stored = Themes.PRESET_ENTRIES.get("amber");
        }
        if (stored == null) {
            stored = ThemePresets.AMBER_ENTRY;
        }
        applyThemeFromEntry(stored, false);
    }

    /**
     * The animated path snapshots the displayed, possibly mid-blend, state before replacing the
     * fields. The instant path fills both caches, so the getters return the new entry straight
     * away.
     */
    private static void applyThemeFromEntry(Themes.ThemeEntry e, boolean animated) {
        if (e == null) {
            e = ThemePresets.CLASSIC_ENTRY;
        }
        if (animated) {
            beginThemeTransition(displayedThemeRaw(), displayedEntryRaw());
        } else {
            Themes.transitionActive = false;
            Themes.animatedCacheKey = -1;
        }
        Themes.current = e.theme();
        Themes.currentId = e.getId();
        Themes.currentEntry = e;
        if (!animated) {
            Themes.animatedThemeCache = Themes.current;
            Themes.animatedEntryCache = Themes.currentEntry;
        }
    }

    /**
     * Null snapshots fall back to the current values, which produces a blend with no visible
     * change.
     */
    private static void beginThemeTransition(Themes.Theme beforeTheme, Themes.ThemeEntry beforeEntry) {
        Themes.transitionFromTheme = beforeTheme != null ? beforeTheme : Themes.current;
        Themes.transitionFromEntry = beforeEntry != null ? beforeEntry : Themes.currentEntry;
        Themes.transitionStartMs = Util.getMillis();
        // The backdrop wipe starts from the backdrop of the entry being replaced.
        wipeFrom = Themes.currentEntry.backdrop();
        wipeStartMs = Themes.transitionStartMs;
        Themes.transitionActive = true;
        Themes.animatedCacheKey = -1;
    }

    private static Themes.Theme displayedThemeRaw() {
        if (!Themes.transitionActive) {
            return Themes.current;
        }
        return animatedTheme();
    }

    private static Themes.ThemeEntry displayedEntryRaw() {
        if (!Themes.transitionActive) {
            return Themes.currentEntry;
        }
        return animatedEntry();
    }

    /**
     * transitionProgress can end the transition, hence the second check. Progress is quantised to
     * 1/1024 steps, so 0.5 becomes key 512, and calls within one step reuse the cached blend.
     * Clearing the entry cache keeps it in step with the theme cache.
     */
    private static Themes.Theme animatedTheme() {
        if (!Themes.transitionActive) {
            return Themes.current;
        }
        float progress = transitionProgress();
        if (!Themes.transitionActive) {
            return Themes.current;
        }
        int key = Math.round(progress * 1024f);
        if (key == Themes.animatedCacheKey && Themes.animatedThemeCache != null) {
            return Themes.animatedThemeCache;
        }
        Themes.animatedThemeCache = ThemesBlending.blendTheme(Themes.transitionFromTheme, Themes.current, progress);
        Themes.animatedEntryCache = null;
        Themes.animatedCacheKey = key;
        return Themes.animatedThemeCache;
    }

    /**
     * This uses the same key and theme cache as animatedTheme. The entry blend is computed at most
     * once per step, after the theme blend has been refreshed.
     */
    private static Themes.ThemeEntry animatedEntry() {
        if (!Themes.transitionActive) {
            return Themes.currentEntry;
        }
        float progress = transitionProgress();
        if (!Themes.transitionActive) {
            return Themes.currentEntry;
        }
        int key = Math.round(progress * 1024f);
        if (key != Themes.animatedCacheKey || Themes.animatedThemeCache == null) {
            Themes.animatedThemeCache = ThemesBlending.blendTheme(Themes.transitionFromTheme, Themes.current, progress);
            Themes.animatedEntryCache = null;
            Themes.animatedCacheKey = key;
        }
        if (Themes.animatedEntryCache != null) {
            return Themes.animatedEntryCache;
        }
        Themes.animatedEntryCache = ThemesBlending.blendEntry(Themes.transitionFromEntry, Themes.currentEntry, progress);
        return Themes.animatedEntryCache;
    }

    /**
     * Time is measured linearly over 340 ms, clamped, then eased; for example, 170 ms gives 0.5
     * before easing. When time is up, both caches are set to the final values and the key is
     * reset.
     */
    private static float transitionProgress() {
        long elapsed = Math.max(0L, Util.getMillis() - Themes.transitionStartMs);
        if (elapsed >= 340L) {
            Themes.transitionActive = false;
            Themes.animatedThemeCache = Themes.current;
            Themes.animatedEntryCache = Themes.currentEntry;
            Themes.animatedCacheKey = -1;
            return 1f;
        }
        float progress = elapsed / 340f;
        return AnimationUtility.easeOutCubic(AnimationUtility.clamp01(progress));
    }
}
