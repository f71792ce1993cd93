/*
 * Computes the Keybinds panel's cached ui* colors and writes them straight into the host's fields,
 * from the active theme in "Theme" mode or from the panel's own color settings otherwise. The
 * theme branch blends theme colors and gives each layer its own alpha. The other branch mostly
 * copies the configured colors. Small helpers pack alpha and check the mode and effect settings.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.panels;

import dev.loki.lovisual.features.gui.hud.config.HudBgStyles;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.theme.Theme;

final class KeybindsPalette {

    private KeybindsPalette() {
    }

    /**
     * Both branches assign the same eleven ui* fields, so drawing code that reads them sees no
     * stale values after a mode switch.
     */
    static void updatePalette(Keybinds host) {
        if (isThemeMode(host)) {
            int alpha = host.bgAlpha.get().intValue();
            int window = HudRenderUtil.setAlpha(Theme.theme().windowBg(), alpha);
            // Each deeper layer adds a little to the slider alpha, capped at 255; for example,
            // alpha 250 gives header, surface and deep all 255.
            int header = HudRenderUtil.setAlpha(HudRenderUtil.mixColor(Theme.theme().windowHeader(), Theme.theme().surface(), 0.18F), Math.min(255, alpha + 14));
            int surface = HudRenderUtil.setAlpha(HudRenderUtil.mixColor(Theme.theme().surface(), Theme.theme().windowBg(), 0.22F), Math.min(255, alpha + 6));
            int deep = HudRenderUtil.setAlpha(HudRenderUtil.mixColor(Theme.theme().surface(), Theme.theme().windowHeader(), 0.42F), Math.min(255, alpha + 18));
            host.uiHeaderLeft = HudRenderUtil.mixColor(header, window, 0.22F);
            host.uiHeaderRight = HudRenderUtil.mixColor(surface, header, 0.52F);
            host.uiBodyLeft = HudRenderUtil.mixColor(window, surface, 0.24F);
            host.uiBodyRight = HudRenderUtil.mixColor(deep, surface, 0.18F);
            // Outline alpha stays between 182 and 255; for example, alpha 100 gives max(182, 136)
            // = 182.
            host.uiOutline = HudRenderUtil.setAlpha(HudRenderUtil.mixColor(Theme.theme().windowStroke(), Theme.theme().strokeSoft(), 0.18F), Math.min(255, Math.max(182, alpha + 36)));
            host.uiText = Theme.theme().textPrimary();
            host.uiTitleText = HudRenderUtil.mixColor(Theme.theme().textPrimary(), Theme.theme().accent(), 0.14F);
            host.uiMuted = HudRenderUtil.mixColor(Theme.theme().textMuted(), Theme.theme().textPrimary(), 0.16F);
            host.uiCounter = HudRenderUtil.mixColor(Theme.theme().accent(), Theme.theme().textPrimary(), 0.38F);
            // Derived from uiMuted, so it must be set after uiMuted.
            host.uiDivider = HudRenderUtil.scaleAlpha(host.uiMuted, 0.68F);
            host.uiBlurTint = HudRenderUtil.mixColor(
                    HudRenderUtil.mixColor(host.uiHeaderRight, host.uiBodyRight, 0.5F),
                    Theme.theme().accent(),
                    0.14F
            );
            // Stops the settings-based assignments below from overwriting the theme results.
            return;
        }
        host.uiHeaderLeft = host.bg.getArgb();
        host.uiHeaderRight = host.bg2.getArgb();
        host.uiBodyLeft = HudRenderUtil.mixColor(host.bg.getArgb(), host.bg2.getArgb(), 0.15F);
        host.uiBodyRight = host.bg2.getArgb();
        host.uiOutline = host.stroke.getArgb();
        host.uiText = host.text.getArgb();
        host.uiTitleText = host.uiText;
        host.uiMuted = host.muted.getArgb();
        // The counter is tinted 20% toward a fixed light color so it stands apart from plain text.
        host.uiCounter = HudRenderUtil.mixColor(host.text.getArgb(), 0xFFE1E1FF, 0.20F);
        host.uiDivider = HudRenderUtil.scaleAlpha(host.uiMuted, 0.55F);
        host.uiBlurTint = HudRenderUtil.mixColor(host.uiHeaderLeft, host.uiBodyRight, 0.5F);
    }

    static int withAlpha(int rgb, int alpha) {
        // Keeps the low 24 RGB bits and replaces the top byte with the clamp255 result; for
        // example, rgb 0xFF112233 with alpha 0x40 gives 0x40112233.
        return (KeybindsAnimator.clamp255(alpha) << 24) | (rgb & 0x00FFFFFF);
    }

    static boolean isThemeMode(Keybinds host) {
        // Putting the literal first returns false instead of throwing when the setting yields
        // null.
        return "Theme".equals(host.colorMode.get());
    }

    static boolean isCustomMode(Keybinds host) {
        return "Custom".equals(host.colorMode.get());
    }

    static boolean hasEffect(Keybinds host) {
        return HudBgStyles.hasEffect(host.bgEffect.get());
    }

}
