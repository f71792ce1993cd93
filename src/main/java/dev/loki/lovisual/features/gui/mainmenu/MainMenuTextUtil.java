/*
 * Static helpers for main-menu text: they measure and draw strings through a TextRenderer, center
 * and ellipsize text using the width measurement, look up named fonts, and clamp the HUD virtual
 * screen size. Each measure and draw call wraps its renderer work in its own begin/end pair, so
 * callers do not need to open one first. A null renderer makes the measure calls return 0 and the
 * draw calls do nothing.
 */
package dev.loki.lovisual.features.gui.mainmenu;

import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.math.HudScale;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

public final class MainMenuTextUtil {
	private MainMenuTextUtil() {
	}

	public static float measureWidth(TextRenderer text, String value, float size) {
		if (text == null || value == null) {
			return 0.0F;
		}
		// Measuring opens the renderer with a different second flag than drawing does, and closes
		// it before returning, so the width needs no enclosing begin.
		text.begin(size, true, false);
		float width = (float) text.getWidth(value, false);
		text.end();
		return width;
	}

	public static float measureHeight(TextRenderer text, float size) {
		if (text == null) {
			return 0.0F;
		}
		text.begin(size, true, false);
		float height = (float) text.getHeight(false);
		text.end();
		return height;
	}

	/**
	 * Alpha is reset to full before begin, so a faded value left on the shared renderer by an
	 * earlier call does not carry into this text.
	 */
	public static void drawText(TextRenderer text, String value, float x, float y, float size, int argb) {
		if (text == null || value == null || value.isEmpty()) {
			return;
		}
		text.setAlpha(1.0);
		text.begin(size, false, false);
		text.render(value, x, y, new RenderColor(argb), false);
		text.end();
	}

	/**
	 * The left edge is the center minus half the measured width; for example, width 80 at centerX
	 * 200 draws from x 160. A null renderer measures 0, and drawText then returns without drawing.
	 */
	public static void drawCenteredText(TextRenderer text, String value, float centerX, float y, float size, int argb) {
		float width = measureWidth(text, value, size);
		drawText(text, value, centerX - width * 0.5F, y, size, argb);
	}

	public static void drawLiquidGlassText(TextRenderer text, String value, float x, float y, float size,
			int argb) {
		if (text == null || value == null || value.isEmpty()) {
			return;
		}
		text.setAlpha(1.0);
		// This opens with a different third flag than plain text, paired with renderLiquidGlass
		// instead of render.
		text.begin(size, false, true);
		text.renderLiquidGlass(value, x, y, new RenderColor(argb), false);
		text.end();
	}

	public static void drawCenteredLiquidGlassText(TextRenderer text, String value, float centerX, float y,
			float size, int argb) {
		float width = measureWidth(text, value, size);
		drawLiquidGlassText(text, value, centerX - width * 0.5F, y, size, argb);
	}

	/**
	 * Returns the value unchanged when it fits; otherwise it cuts one character at a time until
	 * the text plus "..." fits. With a null renderer every width is 0, so any value passes when
	 * maxWidth is at least 0.
	 */
	public static String ellipsize(TextRenderer text, String value, float size, float maxWidth) {
		if (value == null || value.isEmpty()) {
			return "";
		}
		if (measureWidth(text, value, size) <= maxWidth) {
			return value;
		}
		String out = value;
		// Trimming stops at three characters even if the result is still too wide, so the result
		// keeps at least three characters before the "...".
		while (out.length() > 3 && measureWidth(text, out + "...", size) > maxWidth) {
			out = out.substring(0, out.length() - 1);
		}
		return out + "...";
	}

	/**
	 * Each font getter hands its fallback renderer through to Fonts.renderer together with a font
	 * name and type.
	 */
	public static TextRenderer interBold(TextRenderer fallback) {
		return Fonts.renderer("Inter", FontInfo.Type.Bold, fallback);
	}

	public static TextRenderer interMedium(TextRenderer fallback) {
		return Fonts.renderer("InterMedium", FontInfo.Type.Regular, fallback);
	}

	public static TextRenderer iconFont(TextRenderer fallback) {
		return Fonts.renderer("MainMenuIcons", FontInfo.Type.Regular, fallback);
	}

	/**
	 * The result is clamped to at least 1, so a 0 or negative size from HudScale becomes 1.
	 */
	public static float virtualWidth(int screenWidth, int screenHeight) {
		return Math.max(1.0F, HudScale.virtualWidth(screenWidth, screenHeight));
	}

	public static float virtualHeight(int screenWidth, int screenHeight) {
		return Math.max(1.0F, HudScale.virtualHeight(screenWidth, screenHeight));
	}
}
