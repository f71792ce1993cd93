/*
 * Draws a capsule on/off switch whose track colour, knob colour and knob position all follow one
 * eased value that moves toward the enabled target passed in each frame.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.other;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;

/**
 * A small on/off switch whose knob eases toward the enabled target (0 or 1).
 */
public final class StatusRender {
	/**
	 * -1 marks the first render, which jumps straight to the target instead of animating from 0.
	 */
	private float anim = -1.0F;

	public void render(float x, float y, float enabled, float scale) {
		SettingsGuiPalette palette = SettingsGuiPalette.current();
		// Later frames approach the target using the frame delta time and speed 12, then snap to
		// it once within 0.005.
		anim = anim < 0.0F ? enabled : AnimationUtility.snap(AnimationUtility.approach(anim, enabled, AnimationUtility.deltaTime(), 12.0F), enabled, 0.005F);
		float w = 18.0F * scale;
		float h = 9.0F * scale;
		int track = SettingsGuiPalette.mix(palette.panelPillBase(), palette.panelPillActive(), anim);
		LayoutRender2D.roundedQuad(x, y, w, h, h * 0.5F, track, track, track, track);
		float knob = h - 2.5F * scale;
		// The knob keeps a 1.25-unit margin; at scale 1 it is 6.5 wide and its x runs from x+1.25
		// at 0 to x+10.25 at 1.
		float kx = x + 1.25F * scale + (w - knob - 2.5F * scale) * anim;
		int color = SettingsGuiPalette.mix(palette.panelMuted(), palette.panelText(), anim);
		LayoutRender2D.roundedQuad(kx, y + 1.25F * scale, knob, knob, knob * 0.5F, color, color, color, color);
	}
}
