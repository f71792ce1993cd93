/*
 * Paints the settings window background as a stack of layers that share one corner radius of
 * 8×scale. A blur goes down first, then a rounded gradient fill, then the theme backdrop, and last
 * a thin outline. The backdrop step reads the current theme's backdrop view: while its wipe
 * progress is below 1 it draws the outgoing and target backdrops as an erase/reveal pair, and
 * after that only the target.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.other;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.features.theme.Themes;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.renderer2d.fx.backdrop.ThemeBackdrop2D;

public final class BackgroundComponent {
	private static void renderBackdrop(float x, float y, float w, float h, float radius) {
		Themes.BackdropView view = Themes.backdropView();
		Themes.Theme theme = Theme.theme();
		float opacity = ClickGuiRenderer.getRenderAlphaMultiplier();
		Renderer2D r = Renderer2D.COLOR;

		// Below 1 the wipe is still running, so both backdrops are drawn with the same progress
		// value: the outgoing one erasing, then the target revealing over it. The early return
		// keeps the finished-state pass from adding a third layer.
		if (view.wipe() < 1f) {
			ThemeBackdrop2D.draw(
				r,
				x,
				y,
				w,
				h,
				radius,
				view.outgoing(),
				theme.accent(),
				theme.textPrimary(),
				opacity,
				ThemeBackdrop2D.Wipe.ERASE,
				view.wipe()
			);

			ThemeBackdrop2D.draw(
				r,
				x,
				y,
				w,
				h,
				radius,
				view.target(),
				theme.accent(),
				theme.textPrimary(),
				opacity,
				ThemeBackdrop2D.Wipe.REVEAL,
				view.wipe()
			);

			return;
		}

		// Reached once progress is 1 or more: only the target is drawn, with no wipe and full
		// progress.
		ThemeBackdrop2D.draw(
			r,
			x,
			y,
			w,
			h,
			radius,
			view.target(),
			theme.accent(),
			theme.textPrimary(),
			opacity,
			ThemeBackdrop2D.Wipe.NONE,
			1f
		);
	}

	public void render(float x, float y, float w, float h, float scale) {
		SettingsGuiPalette palette = SettingsGuiPalette.current();
		ClickGuiRenderer.drawBlur(x, y, w, h, 8f * scale, 0xFF000000, 200.0f / 255.0f);

		// The left colour goes on the first and fourth corners and the right colour on the second
		// and third.
		LayoutRender2D.roundedQuad(
			x,
			y,
			w,
			h,
			8f * scale,
			palette.menuWindowBgLeft(),
			palette.menuWindowBgRight(),
			palette.menuWindowBgRight(),
			palette.menuWindowBgLeft()
		);

		// Drawn after the fill and before the stroke, so the outline stays on top of the backdrop.
		renderBackdrop(x, y, w, h, 8f * scale);

		LayoutRender2D.roundedStroke(x, y, w, h, 8f * scale, 0.100000f * scale, palette.menuWindowStroke());
	}
}
