/*
 * Draws the header search field from the global ClickGuiSearch text and active flag, and switches
 * search on when the field is left-clicked; nothing here ever switches it off.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.other;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.tabs.ClickGuiSearch;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiMath;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;

/**
 * The header search field: shows the ClickGUI search text (or a placeholder) with a blinking
 * caret while search is active; a left click turns search on.
 */
public final class SearchComponent {
	private float activeAnim;

	public void render(float x, float y, float w, float h) {
		SettingsGuiPalette palette = SettingsGuiPalette.current();
		boolean active = ClickGuiSearch.isActive();
		// activeAnim persists between frames and eases toward 1 while search is active and toward
		// 0 otherwise; the fill and outline colours blend by it.
		activeAnim = AnimationUtility.approach(activeAnim, active ? 1.0F : 0.0F, 0.25F);
		int fill = SettingsGuiPalette.mix(palette.panelPillBase(), palette.menuCategoryHoverLeft(), activeAnim);
		LayoutRender2D.roundedQuad(x, y, w, h, h * 0.3F, fill, fill, fill, fill);
		LayoutRender2D.roundedStroke(x, y, w, h, h * 0.3F, 1.0F, SettingsGuiPalette.mix(palette.menuWindowStroke(), palette.panelPillActive(), activeAnim));
		String text = ClickGuiSearch.getText();
		boolean empty = text == null || text.isEmpty();
		float size = h * 0.42F;
		String shown = empty ? "Search..." : text;
		// Text is fitted to the width minus 0.4 of the height of padding on each side.
		shown = ClickGuiRenderer.fitText(ClickGuiRenderer.getInterRegular(), shown, size, w - h * 0.8F);
		// The caret blinks on a 500 ms cycle; with an empty query the placeholder is replaced by
		// the caret alone in the on phase and shown unchanged in the off phase.
		if (active && AnimationUtility.blink(500L)) shown = (empty ? "" : shown) + "_";
		float ty = y + (h - ClickGuiRenderer.textHeight(ClickGuiRenderer.getInterRegular(), size)) * 0.5F;
		// The muted colour is used only for the placeholder while search is inactive.
		ClickGuiRenderer.drawText(ClickGuiRenderer.getInterRegular(), shown, x + h * 0.4F, ty, size,
				empty && !active ? palette.panelMuted() : palette.panelText(), false);
	}

	public boolean click(float x, float y, float w, float h, float mx, float my, int button) {
		// Only a left click inside the field counts; anything else is passed on by returning
		// false.
		if (button != 0 || !ClickGuiMath.insideRect(mx, my, x, y, w, h)) return false;
		ClickGuiSearch.setActive(true);
		return true;
	}
}
