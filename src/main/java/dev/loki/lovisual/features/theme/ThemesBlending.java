/*
 * Interpolates colours per ARGB byte and builds themes, gradients and entries blended between two
 * endpoints. The mix method is the core step, and blendTheme and blendGradient apply it to each
 * colour field. blendEntry takes its id, name and preset flag from the target and interpolates the
 * rest, with backdrops handled by Backdrop.lerp. The two gradient factories build the specs the
 * presets use.
 */
package dev.loki.lovisual.features.theme;

/**
 * Channel-by-channel ARGB blending of themes and theme entries.
 */
final class ThemesBlending {
    private ThemesBlending() {
    }

    static Themes.GradientSpec flatGradient(int color) {
        // A disabled spec with the same colour at both ends, so it renders as a solid fill.
        return new Themes.GradientSpec(false, color, color, 90f);
    }

    /** A slight two-tone: the end colour is the start darkened by 12 %. */
    static Themes.GradientSpec subtleHeaderGradient(int color) {
        // Mixing toward black with the same alpha leaves alpha unchanged and darkens the RGB
        // channels; a red channel of 200 becomes 200 - 200 × 0.12 = 176.
        return new Themes.GradientSpec(true, color, mix(color, color & 0xFF000000, 0.12f), 90f);
    }

    static Themes.Theme blendTheme(Themes.Theme from, Themes.Theme to, float t) {
        // A missing start theme snaps straight to the target.
        if (from == null) {
            return to;
        }
        return new Themes.Theme(
                mix(from.windowBg(), to.windowBg(), t), mix(from.windowHeader(), to.windowHeader(), t),
                mix(from.windowStroke(), to.windowStroke(), t), mix(from.surface(), to.surface(), t),
                mix(from.surfaceHover(), to.surfaceHover(), t), mix(from.cardEnabled(), to.cardEnabled(), t),
                mix(from.cardDisabled(), to.cardDisabled(), t), mix(from.textPrimary(), to.textPrimary(), t),
                mix(from.textMuted(), to.textMuted(), t), mix(from.accent(), to.accent(), t),
                mix(from.accentSoft(), to.accentSoft(), t), mix(from.strokeSoft(), to.strokeSoft(), t));
    }

    static Themes.ThemeEntry blendEntry(Themes.ThemeEntry from, Themes.ThemeEntry to, float t) {
        if (from == null) {
            return to;
        }
        return new Themes.ThemeEntry(to.getId(), to.name(), to.preset(), blendTheme(from.theme(), to.theme(), t),
                blendGradient(from.windowGradient(), to.windowGradient(), t),
                blendGradient(from.headerGradient(), to.headerGradient(), t),
                blendGradient(from.surfaceGradient(), to.surfaceGradient(), t),
                blendGradient(from.cardGradient(), to.cardGradient(), t),
                blendGradient(from.strokeGradient(), to.strokeGradient(), t),
                from.backdrop().lerp(to.backdrop(), t));
    }

    private static Themes.GradientSpec blendGradient(Themes.GradientSpec a, Themes.GradientSpec b, float t) {
        if (a == null || b == null) {
            // If either side is null the result is b, which may itself be null.
            return b;
        }
        // The enabled flag switches at the halfway point. The angle uses t directly, without
        // clamping, so 45° to 90° at t = 0.5 gives 67.5°.
        return new Themes.GradientSpec(t < 0.5f ? a.enabled() : b.enabled(), mix(a.start(), b.start(), t),
                mix(a.end(), b.end(), t), a.angleDeg() + (b.angleDeg() - a.angleDeg()) * t);
    }

    static int mix(int a, int b, float t) {
        // t is clamped to 0..1, so values outside the range return an endpoint colour.
        float k = Math.max(0f, Math.min(1f, t));
        int r = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = (a >>> shift) & 0xFF;
            int cb = (b >>> shift) & 0xFF;
            // Each byte is interpolated and rounded separately: 0x00 to 0xFF at k = 0.5 gives
            // 127.5, which rounds to 128.
            r |= (Math.round(ca + (cb - ca) * k) & 0xFF) << shift;
        }
        return r;
    }
}
