/*
 * Draws a centered 840×560 modal for editing protocol heuristics per message source, fading and
 * sliding it in as it opens. render is the entry point: it positions the window and scales alpha
 * by the open animation, draws the frame, then the header, the source list and the details panel,
 * and restores alpha in a finally block. All per-frame data lives on the shared
 * CombatProtocolHeuristicsEditorState: the open and hover animation values, the close and reset
 * rectangles and the source hit list. Click handling that reads those rectangles therefore sees
 * the layout of the most recent render call.
 */
package dev.loki.lovisual.features.gui.clickgui.protocol;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiI18n;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.features.theme.Themes;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.render.helpers.util.SystemCursor;
import dev.loki.lovisual.util.combat.protocol.heuristics.CombatProtocolHeuristicSource;
import dev.loki.lovisual.util.combat.protocol.heuristics.CombatProtocolHeuristicsConfig;

final class CombatProtocolRenderer {

	private CombatProtocolRenderer() {
	}

	/**
	 * Runs once per frame; the window position and every hit rectangle are recomputed here, so a
	 * resize takes effect on the next frame.
	 */
	static void render(CombatProtocolHeuristicsEditorState editorState, int width, int height) {
		float dt = AnimationUtility.deltaTime();
		// Moves openAnim toward 1.0 at speed 8.5 using the frame delta, then passes it through
		// snap with target 1.0 and a 0.008 threshold.
		editorState.openAnim = AnimationUtility.snap(
				AnimationUtility.approach(editorState.openAnim, 1.0f, dt, 8.5f),
				1.0f,
				0.008f
		);
		float eased = easeOutCubic(editorState.openAnim);
		// Centers the fixed-size window; for a 1920-wide screen, windowX = (1920 - 840) * 0.5 =
		// 540.
		editorState.windowX = (width - 840.0f) * 0.5f;
		// Adds a downward offset that shrinks from 20 to 0 as the window opens; at openAnim 0.5,
		// eased is 0.875, so the offset is 0.125 * 20 = 2.5.
		editorState.windowY = (height - 560.0f) * 0.5f
				+ (1.0f - eased) * 10.0f * 2.0f;

		SettingsGuiPalette palette = SettingsGuiPalette.current();
		Themes.Theme theme = Theme.theme();
		TextRenderer regular = ClickGuiRenderer.getInterRegular();
		TextRenderer medium = ClickGuiRenderer.getInterMedium();
		float mx = ClickGuiRenderer.getMouseX();
		float my = ClickGuiRenderer.getMouseY();

		// Every draw call inside the try is faded by eased; the finally block restores the
		// previous multiplier even if drawing throws, so later GUI rendering is not left faded.
		float previousAlpha = ClickGuiRenderer.setRenderAlphaMultiplier(eased);
		try {
			// The shadow's alpha also follows eased (255 when fully open) so it fades in with the
			// window.
			int shadow = SettingsGuiPalette.withAlpha(palette.menuShadow(), Math.round(255f * eased));
			ClickGuiRenderer.drawBlur(editorState.windowX, editorState.windowY,
					840.0f,
					560.0f, 18.0f,
					0xFF000000, 0.8235294f);
			ClickGuiRenderer.drawRoundedRectShadow(editorState.windowX, editorState.windowY,
					840.0f,
					560.0f, 18.0f, 26.0f, 3.0f, shadow);
			ClickGuiRenderer.drawRoundedRectGradient(editorState.windowX, editorState.windowY,
					840.0f,
					560.0f, 18.0f,
					palette.menuWindowBgLeft(), palette.menuWindowBgRight(), 0f);
			ClickGuiRenderer.drawRoundedRectStrokeGradient(editorState.windowX, editorState.windowY,
					840.0f,
					560.0f, 18.0f, 1.1f,
					SettingsGuiPalette.mix(palette.menuWindowStroke(), theme.accentSoft(), 0.18f),
					SettingsGuiPalette.mix(palette.menuWindowStroke(), theme.accent(), 0.10f), 0f);

			renderHeader(editorState, regular, medium, mx, my, palette, theme);
			// Content starts 18 units below the header separator at windowY + 62; with contentH
			// 462, this leaves an 18-unit bottom margin (80 + 462 + 18 = 560).
			float contentY = editorState.windowY + 62.0f + 18.0f;
			float contentH = 462.0f;
			renderSources(editorState, editorState.windowX + 18.0f, contentY,
					216.0f, contentH, regular, medium, mx, my, palette, theme);
			// The details column begins after the 18 margin, the 216-wide source column and a 14
			// gap, at windowX + 248; its width of 574 ends at 822, keeping the 18-unit right
			// margin.
			float detailsX = editorState.windowX + 18.0f
					+ 216.0f + 14.0f;
			float detailsW = 574.0f;
			renderDetails(editorState, detailsX, contentY, detailsW, contentH, regular, medium, mx, my, palette, theme);
		} finally {
			ClickGuiRenderer.restoreRenderAlphaMultiplier(previousAlpha);
		}
	}

	private static void renderHeader(CombatProtocolHeuristicsEditorState editorState, TextRenderer regular,
			TextRenderer medium, float mx, float my, SettingsGuiPalette palette, Themes.Theme theme) {
		float accentX = editorState.windowX + 18.0f;
		float accentY = editorState.windowY + 14.0f;
		ClickGuiRenderer.drawRoundedRect(accentX, accentY, 4.0f, 34.0f, 2.0f, theme.accent());
		ClickGuiRenderer.drawRoundedRectGlow(accentX, accentY, 4.0f, 34.0f, 2.0f, 14.0f,
				SettingsGuiPalette.withAlpha(theme.accent(), 90));
		ClickGuiRenderer.drawText(medium, editorState.title,
				accentX + 14.0f, editorState.windowY + 11.0f, 21.0f, palette.menuHeaderText(), false);
		String subtitle = tr("subtitle", "Configure protocol signals independently for each source");
		ClickGuiRenderer.drawText(regular, subtitle,
				accentX + 14.0f, editorState.windowY + 34.0f, 12.6f, palette.panelMuted(), false);

		float separatorY = editorState.windowY + 62.0f;
		ClickGuiRenderer.drawGradientRect(editorState.windowX + 18.0f,
				separatorY, 804.0f,
				1.0f, palette.menuLineStrong(), palette.menuLineMid(), palette.menuLineMid(), palette.menuLineStrong());

		// Rebuilds the 24×24 close button rectangle each frame, placed 18 from the top and right
		// edges (x = windowX + 798); input code reads this field to detect clicks.
		editorState.close = new CombatProtocolHeuristicsEditorState.Rect(
				editorState.windowX + 840.0f
						- 18.0f - 24.0f,
				editorState.windowY + 18.0f, 24.0f, 24.0f
		);
		// closeHover eases toward 1 while the cursor is over the button; it blends the background
		// from 22% to 80% of the active pill color.
		editorState.closeHover = animate(editorState.closeHover, editorState.close.contains(mx, my), 14.0f);
		int bg = SettingsGuiPalette.mix(palette.panelPillBase(), palette.panelPillActive(),
				0.22f + editorState.closeHover * 0.58f);
		ClickGuiRenderer.drawRoundedRect(editorState.close.x(), editorState.close.y(),
				editorState.close.w(), editorState.close.h(), 7.0f, bg);
		ClickGuiRenderer.drawRoundedRectStroke(editorState.close.x(), editorState.close.y(),
				editorState.close.w(), editorState.close.h(), 7.0f, 0.9f,
				SettingsGuiPalette.mix(palette.panelStroke(), theme.accentSoft(), editorState.closeHover * 0.45f));
		// Inset used for both diagonal lines, which cross between opposite corners of the button
		// to draw an X.
		float pad = 6.4f;
		int color = SettingsGuiPalette.mix(palette.panelMuted(), theme.accent(), editorState.closeHover);
		ClickGuiRenderer.drawLine(editorState.close.x() + pad, editorState.close.y() + pad,
				editorState.close.x() + editorState.close.w() - pad,
				editorState.close.y() + editorState.close.h() - pad, color);
		ClickGuiRenderer.drawLine(editorState.close.x() + editorState.close.w() - pad,
				editorState.close.y() + pad,
				editorState.close.x() + pad,
				editorState.close.y() + editorState.close.h() - pad, color);
		if (editorState.close.contains(mx, my)) {
			SystemCursor.set(SystemCursor.CursorType.HAND);
		}
	}

	/**
	 * Clears and refills sourceHits in enum order, one card per source, so the hit list always
	 * matches the cards drawn in this frame.
	 */
	private static void renderSources(CombatProtocolHeuristicsEditorState editorState, float x, float y, float w,
			float h, TextRenderer regular, TextRenderer medium, float mx, float my, SettingsGuiPalette palette,
			Themes.Theme theme) {
		editorState.sourceHits.clear();
		panel(x, y, w, h, palette);
		ClickGuiRenderer.drawText(medium, tr("sources", "Sources"), x + 16.0f, y + 14.0f, 14.4f, palette.panelText(), false);
		ClickGuiRenderer.drawText(regular, tr("source_controls", "LMB toggle · RMB configure"),
				x + 16.0f, y + 32.0f, 10.6f, palette.panelMuted(), false);

		// Cards start 56 below the panel top and step by rowH + rowGap = 88; the three sources
		// land at offsets 56, 144 and 232, and the last card ends at 310, inside the 462-high
		// panel.
		float rowY = y + 56.0f;
		float rowH = 78.0f;
		float rowGap = 10.0f;
		for (CombatProtocolHeuristicSource source : CombatProtocolHeuristicSource.values()) {
			CombatProtocolHeuristicsEditorState.Rect card =
					new CombatProtocolHeuristicsEditorState.Rect(x + 10.0f, rowY, w - 20.0f, rowH);
			boolean hovered = card.contains(mx, my);
			boolean active = source == editorState.selected;
			boolean enabled = editorState.sourceEnabled(source);
			// Hover and selection values are read from the per-source maps, advanced, and written
			// back so each card animates independently across frames.
			float hover = animate(editorState.sourceHover.get(source), hovered, 13.0f);
			float select = animate(editorState.sourceSelect.get(source), active, 11.0f);
			editorState.sourceHover.put(source, hover);
			editorState.sourceSelect.put(source, select);

			int baseLeft = SettingsGuiPalette.mix(palette.panelPillBase(), palette.menuCategoryHoverLeft(), hover * 0.30f);
			int baseRight = SettingsGuiPalette.mix(palette.panelPillBase(), palette.menuCategoryHoverRight(), hover * 0.30f);
			// An enabled source gets at least 0.42 accent, while selection alone adds at most
			// 0.32. An enabled card therefore stays brighter than a selected but disabled one.
			float accentMix = Math.max(enabled ? 0.42f : 0.0f, select * 0.32f);
			int left = SettingsGuiPalette.mix(baseLeft, theme.accentSoft(), accentMix);
			int right = SettingsGuiPalette.mix(baseRight, theme.accent(), accentMix * 0.72f);
			ClickGuiRenderer.drawRoundedRectGradient(card.x(), card.y(), card.w(), card.h(), 11.0f, left, right, 0f);
			ClickGuiRenderer.drawRoundedRectStrokeGradient(card.x(), card.y(), card.w(), card.h(), 11.0f, 1.0f,
					SettingsGuiPalette.mix(palette.panelStroke(), theme.accentSoft(), Math.max(select, enabled ? 0.55f : 0.0f)),
					SettingsGuiPalette.mix(palette.panelStroke(), theme.accent(), Math.max(select * 0.70f, enabled ? 0.32f : 0.0f)), 0f);

			// The side marker grows from 3 wide when unselected to 6 when fully selected; a corner
			// radius of half the width keeps it pill-shaped.
			float markerW = (1.5f + 1.5f * select) * 2.0f;
			int marker = enabled ? theme.accent() : SettingsGuiPalette.withAlpha(palette.panelMuted(), 100);
			ClickGuiRenderer.drawRoundedRect(card.x() + 6.0f, card.y() + 14.0f, markerW, card.h() - 28.0f,
					markerW * 0.5f, marker);
			if (enabled) {
				ClickGuiRenderer.drawRoundedRectGlow(card.x() + 6.0f, card.y() + 14.0f, markerW, card.h() - 28.0f,
						markerW * 0.5f, 10.0f, SettingsGuiPalette.withAlpha(theme.accent(), Math.round(55f + 55f * hover)));
			}

			String name = sourceName(source);
			ClickGuiRenderer.drawText(medium, name, card.x() + 18.0f, card.y() + 14.0f, 14.0f, palette.panelText(), false);
			String state = enabled ? tr("enabled", "Enabled") : tr("disabled", "Disabled");
			int stateColor = enabled ? theme.accent() : palette.panelMuted();
			ClickGuiRenderer.drawText(regular, state, card.x() + 18.0f, card.y() + 40.0f, 11.6f, stateColor, false);

			// The rule count shown on the card is the sum of the LEGACY and MODERN pattern counts
			// for that source.
			int count = editorState.editor(source, CombatProtocolHeuristicsConfig.ProtocolFamily.LEGACY).patternCount()
					+ editorState.editor(source, CombatProtocolHeuristicsConfig.ProtocolFamily.MODERN).patternCount();
			String countLabel = tr("rules_short", "%s rules", count);
			float countSize = 10.6f;
			// Measures the label so it can be right-aligned 14 units from the card edge.
			float countW = ClickGuiRenderer.textWidth(regular, countLabel, countSize);
			ClickGuiRenderer.drawText(regular, countLabel,
					card.x() + card.w() - 14.0f - countW, card.y() + 40.0f, countSize, palette.panelMuted(), false);

			editorState.sourceHits.add(new CombatProtocolHeuristicsEditorState.SourceHit(source, card));
			if (hovered) {
				SystemCursor.set(SystemCursor.CursorType.HAND);
			}
			rowY += rowH + rowGap;
		}
	}

	/**
	 * Shows the selected source: a heading with a status pill, the LEGACY and MODERN pattern
	 * editors stacked one above the other, and a footer with the reset button and a hint.
	 */
	private static void renderDetails(CombatProtocolHeuristicsEditorState editorState, float x, float y, float w,
			float h, TextRenderer regular, TextRenderer medium, float mx, float my, SettingsGuiPalette palette,
			Themes.Theme theme) {
		panel(x, y, w, h, palette);
		boolean enabled = editorState.sourceEnabled(editorState.selected);
		ClickGuiRenderer.drawText(medium, sourceName(editorState.selected), x + 16.0f, y + 12.0f, 16.4f, palette.panelText(), false);
		// The hint key is built from the source key, and the English default is used when no
		// translation exists.
		String sourceHint = tr("source_hint." + editorState.selected.key(), defaultSourceHint(editorState.selected));
		ClickGuiRenderer.drawText(regular, sourceHint,
				x + 16.0f, y + 34.0f, 11.6f, palette.panelMuted(), false);
		String status = enabled ? tr("enabled", "Enabled") : tr("disabled", "Disabled");
		float statusSize = 11.4f;
		// The pill is the text width plus 24, and the text is drawn 12 in, which centers it
		// horizontally.
		float statusW = ClickGuiRenderer.textWidth(medium, status, statusSize) + 24.0f;
		float statusX = x + w - 16.0f - statusW;
		int statusBg = enabled
				? SettingsGuiPalette.withAlpha(SettingsGuiPalette.mix(theme.accentSoft(), palette.panelPillActive(), 0.32f), 205)
				: palette.panelPillBase();
		ClickGuiRenderer.drawRoundedRect(statusX, y + 14.0f, statusW, 22.0f, 11.0f, statusBg);
		ClickGuiRenderer.drawText(medium, status, statusX + 12.0f, y + 19.2f, statusSize,
				enabled ? theme.accent() : palette.panelMuted(), false);

		float headingH = 58.0f;
		float footerH = 38.0f;
		float editorGap = 12.0f;
		// Splits the remaining height equally between the two editors; with h = 462, each is (462
		// - 58 - 38 - 24) * 0.5 = 171. LEGACY sits at y + 58 and MODERN at y + 241.
		float editorH = (h - headingH - footerH - editorGap * 2.0f) * 0.5f;
		float editorY = y + headingH;
		editorState.editor(editorState.selected, CombatProtocolHeuristicsConfig.ProtocolFamily.LEGACY)
				.render(x + 12.0f, editorY, w - 24.0f, editorH, regular, medium, mx, my, palette, theme);
		editorY += editorH + editorGap;
		editorState.editor(editorState.selected, CombatProtocolHeuristicsConfig.ProtocolFamily.MODERN)
				.render(x + 12.0f, editorY, w - 24.0f, editorH, regular, medium, mx, my, palette, theme);

		String resetLabel = tr("reset_source", "Reset source");
		// The reset button is at least 116 wide and grows for longer translated labels; it sits 30
		// above the panel bottom, inside the 38-unit footer.
		float resetW = Math.max(116.0f, ClickGuiRenderer.textWidth(regular, resetLabel, 11.6f) + 28.0f);
		editorState.reset = new CombatProtocolHeuristicsEditorState.Rect(x + w - 12.0f - resetW, y + h - 30.0f, resetW, 22.0f);
		editorState.resetHover = animate(editorState.resetHover, editorState.reset.contains(mx, my), 13.0f);
		button(editorState.reset, resetLabel, editorState.resetHover, regular, palette, theme);
		if (editorState.reset.contains(mx, my)) {
			SystemCursor.set(SystemCursor.CursorType.HAND);
		}

		// Shows keyboard shortcuts only while a pattern editor has focus, and otherwise tells the
		// user how to start editing.
		String hint = editorState.focusedEditor == null
				? tr("edit_hint", "Click a pattern area to edit")
				: tr("keyboard_hint", "Ctrl+A/C/X/V · Enter new line · Esc unfocus");
		ClickGuiRenderer.drawText(regular, hint, x + 16.0f, y + h - 24.6f, 10.4f, palette.panelMuted(), false);
	}

	/**
	 * Draws the shared panel background in three layers: a tinted blur, a horizontal gradient
	 * fill, and a 1-unit stroke with a radius of 12.
	 */
	static void panel(float x, float y, float w, float h, SettingsGuiPalette palette) {
		ClickGuiRenderer.drawBlur(x, y, w, h, 10.0f, palette.panelBlurTint(), 0.6862745f);
		ClickGuiRenderer.drawRoundedRectGradient(x, y, w, h, 12.0f, palette.panelBgLeft(), palette.panelBgRight(), 0f);
		ClickGuiRenderer.drawRoundedRectStroke(x, y, w, h, 12.0f, 1.0f, palette.panelStroke());
	}

	/**
	 * Button fill and stroke shift toward the accent colors as hover rises from 0 to 1; the label
	 * is centered by measuring its width and height.
	 */
	static void button(CombatProtocolHeuristicsEditorState.Rect rect, String label, float hover, TextRenderer font,
			SettingsGuiPalette palette, Themes.Theme theme) {
		int bg = SettingsGuiPalette.mix(palette.panelPillBase(), theme.accentSoft(), 0.08f + hover * 0.24f);
		ClickGuiRenderer.drawRoundedRect(rect.x(), rect.y(), rect.w(), rect.h(), 7.0f, bg);
		ClickGuiRenderer.drawRoundedRectStroke(rect.x(), rect.y(), rect.w(), rect.h(), 7.0f, 0.8f,
				SettingsGuiPalette.mix(palette.panelStroke(), theme.accent(), hover * 0.42f));
		float size = 11.6f;
		float tw = ClickGuiRenderer.textWidth(font, label, size);
		float th = ClickGuiRenderer.textHeight(font, size);
		ClickGuiRenderer.drawText(font, label, rect.x() + (rect.w() - tw) * 0.5f,
				rect.y() + (rect.h() - th) * 0.5f, size,
				SettingsGuiPalette.mix(palette.panelText(), theme.accent(), hover * 0.55f), false);
	}

	/**
	 * Eases a 0–1 value toward 1 when active and toward 0 when not, using the frame delta and the
	 * given speed, then snaps it to the target within 0.01.
	 */
	static float animate(float value, boolean active, float speed) {
		float target = active ? 1.0f : 0.0f;
		return AnimationUtility.snap(
				AnimationUtility.approach(value, target, AnimationUtility.deltaTime(), speed),
				target,
				0.01f
		);
	}

	/**
	 * Clamps the input to 0–1 and returns 1 - (1 - t)^3, which starts fast and slows near the end;
	 * t = 0.5 gives 0.875.
	 */
	static float easeOutCubic(float value) {
		float t = CombatProtocolHeuristicsEditorState.clamp(value, 0.0f, 1.0f);
		float inv = 1.0f - t;
		return 1.0f - inv * inv * inv;
	}

	/**
	 * Looks up a translated source name under the shared setting key and falls back to English.
	 * The switch expression has no default, so adding an enum constant requires a new case here.
	 */
	static String sourceName(CombatProtocolHeuristicSource source) {
		String key = "setting.common.combat.protocol_heuristics.option." + source.key();
		return ClickGuiI18n.tr(key, switch (source) {
			case MESSAGES -> "Messages";
			case OVERLAY -> "Overlay";
			case BOSSBAR -> "Boss bar";
		});
	}

	/**
	 * English fallbacks for the per-source hint in the details heading; as with sourceName, each
	 * constant needs a case.
	 */
	static String defaultSourceHint(CombatProtocolHeuristicSource source) {
		return switch (source) {
			case MESSAGES -> "Chat and system messages received from the server";
			case OVERLAY -> "Action bar and overlay text";
			case BOSSBAR -> "Visible boss bar titles";
		};
	}

	/**
	 * Prefixes every key with the dialog's namespace and forwards format arguments, as in
	 * rules_short, where count fills the %s.
	 */
	static String tr(String suffix, String fallback, Object... args) {
		return ClickGuiI18n.tr("clickgui.protocol_heuristics." + suffix, fallback, args);
	}
}
