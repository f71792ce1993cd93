/*
 * Fills the host's ui color fields that drawing reads. In Theme mode they are blended from the
 * global theme at the host's bgAlpha, and otherwise they come from the host's own bg, bg2, stroke,
 * text and muted colors. Small helpers read the color mode and background effect settings.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.status;

import dev.loki.lovisual.features.gui.hud.config.HudBgStyles;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.theme.Theme;

final class AdminsPalette {

	private AdminsPalette() {
	}

	/**
	 * Any colorMode other than "Theme", including "Custom", takes the second branch, and the early
	 * return stops it from overwriting the theme colors.
	 */
	static void updatePalette(Admins host) {
		if (isThemeMode(host)) {
			int alpha = host.bgAlpha.get().intValue();
			int window = HudRenderUtil.setAlpha(Theme.theme().windowBg(), alpha);
			// Header, surface and deep layers are a little more opaque than the window, capped at
			// 255, so alpha 250 gives the header 255 rather than 264.
			int header = HudRenderUtil.setAlpha(
					HudRenderUtil.mixColor(Theme.theme().windowHeader(), Theme.theme().surface(), 0.18f),
					Math.min(255, alpha + 14)
			);
			int surface = HudRenderUtil.setAlpha(
					HudRenderUtil.mixColor(Theme.theme().surface(), Theme.theme().windowBg(), 0.22f),
					Math.min(255, alpha + 6)
			);
			int deep = HudRenderUtil.setAlpha(
					HudRenderUtil.mixColor(Theme.theme().surface(), Theme.theme().windowHeader(), 0.42f),
					Math.min(255, alpha + 18)
			);

			host.uiHeaderLeft = HudRenderUtil.mixColor(header, window, 0.22f);
			host.uiHeaderRight = HudRenderUtil.mixColor(surface, header, 0.52f);
			host.uiBodyLeft = HudRenderUtil.mixColor(window, surface, 0.24f);
			host.uiBodyRight = HudRenderUtil.mixColor(deep, surface, 0.18f);
			// Outline alpha stays between 182 and 255, so alpha 100 gives 182 and alpha 160 gives
			// 196.
			host.uiOutline = HudRenderUtil.setAlpha(
					HudRenderUtil.mixColor(Theme.theme().windowStroke(), Theme.theme().strokeSoft(), 0.18f),
					Math.min(255, Math.max(182, alpha + 36))
			);

			host.uiText = Theme.theme().textPrimary();
			host.uiTitleText = HudRenderUtil.mixColor(Theme.theme().textPrimary(), Theme.theme().accent(), 0.14f);
			host.uiMuted = HudRenderUtil.mixColor(Theme.theme().textMuted(), Theme.theme().textPrimary(), 0.16f);
			host.uiCounter = HudRenderUtil.mixColor(Theme.theme().accent(), Theme.theme().textPrimary(), 0.38f);
			host.uiDivider = HudRenderUtil.scaleAlpha(host.uiMuted, 0.68f);
			// Averages the right-hand header and body colors, then moves them slightly toward the
			// accent.
			host.uiBlurTint = HudRenderUtil.mixColor(
					HudRenderUtil.mixColor(host.uiHeaderRight, host.uiBodyRight, 0.5f),
					Theme.theme().accent(),
					0.14f
			);
			return;
		}

		host.uiHeaderLeft = host.bg.getArgb();
		host.uiHeaderRight = host.bg2.getArgb();
		host.uiBodyLeft = HudRenderUtil.mixColor(host.bg.getArgb(), host.bg2.getArgb(), 0.15f);
		host.uiBodyRight = host.bg2.getArgb();
		host.uiOutline = host.stroke.getArgb();
		host.uiText = host.text.getArgb();
		host.uiTitleText = host.uiText;
		host.uiMuted = host.muted.getArgb();
		host.uiCounter = HudRenderUtil.mixColor(host.text.getArgb(), 0xFFE1E1FF, 0.2f);
		host.uiDivider = HudRenderUtil.scaleAlpha(host.uiMuted, 0.55f);
		host.uiBlurTint = HudRenderUtil.mixColor(host.uiHeaderLeft, host.uiBodyRight, 0.5f);
	}

	/**
	 * Replaces the top byte with the clamped alpha and drops any alpha bits already in rgb, so
	 * withAlpha(0x123456, 300) gives 0xFF123456.
	 */
	static int withAlpha(int rgb, int alpha) {
		return (AdminsAnimator.clamp255(alpha) << 24) | (rgb & 0x00FFFFFF);
	}

	/**
	 * This is an exact, case-sensitive match, so a mode that matches neither string counts as
	 * neither theme nor custom.
	 */
	static boolean isThemeMode(Admins host) {
		return "Theme".equals(host.colorMode.get());
	}

	static boolean isCustomMode(Admins host) {
		return "Custom".equals(host.colorMode.get());
	}

	static boolean hasEffect(Admins host) {
		return HudBgStyles.hasEffect(host.bgEffect.get());
	}
}
