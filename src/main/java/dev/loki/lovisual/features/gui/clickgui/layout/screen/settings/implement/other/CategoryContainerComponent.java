/*
 * Lays out one category button per MenuScreen.Category value, in enum declaration order, as a
 * vertical column. Both render and click walk the same offsets: 29×scale per row, plus an extra
 * 10×scale gap after THEMES and after RELATIONS. Hit areas only line up with the drawn rows
 * because click advances its offset exactly as render does. At scale 1 the rows sit at 0, 29, 58
 * and so on, and each row after THEMES is pushed down by a further 10.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.other;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.MenuScreen;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.category.CategoryComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;

import java.util.ArrayList;
import java.util.List;

public final class CategoryContainerComponent {
	private final List<CategoryComponent> categoryComponents = new ArrayList<>();

	public CategoryContainerComponent() {
		for (MenuScreen.Category category : MenuScreen.Category.values()) {
			this.categoryComponents.add(new CategoryComponent(category));
		}
	}

	/**
	 * mx/my and the selected category are passed to each row, which decides its own hover and
	 * highlight.
	 */
	public void render(float x, float y, float mx, float my, MenuScreen.Category selected, float scale) {
		float offset = 0f;
		for (CategoryComponent component : categoryComponents) {
			component.render(x + 6f * scale, y + offset, mx, my, selected, scale);
			
			offset += 29f * scale;

			// After THEMES the separator sits 5×scale below the next row's start, inside the
			// 10×scale gap. After RELATIONS it sits 4×scale above that point, so it overlaps the
			// end of the row just drawn.
			if (component.category() == MenuScreen.Category.THEMES) {
				renderSeparator(x, y + offset + 5f * scale, scale);
				offset += 10f * scale;
			} else if (component.category() == MenuScreen.Category.RELATIONS) {
				renderSeparator(x, y + offset - 4f * scale, scale);
				offset += 10f * scale;
			}
		}
	}

	public MenuScreen.Category click(float x, float y, float mx, float my, float scale) {
		float offset = 0f;
		for (CategoryComponent component : categoryComponents) {
			if (component.click(x + 6f * scale, y + offset, mx, my, scale)) {
				return component.category();
			}
			offset += (29f * scale);
			// Must mirror the gap logic in render; changing one without the other shifts the click
			// targets.
			if (component.category() == MenuScreen.Category.THEMES || component.category() == MenuScreen.Category.RELATIONS) {
				offset += (10f * scale);
			}
		}
		// Null means the pointer was over no category row.
		return null;
	}

	/**
	 * Draws a 26×scale wide, 0.5×scale tall bar inset 8×scale from the column's x. The low line
	 * colour uses alpha factor 0.65 and the strong one 0.72.
	 */
	private void renderSeparator(float x, float y, float scale) {
		SettingsGuiPalette palette = SettingsGuiPalette.current();
		float sx = x + 8f * scale;
		float sy = y;
		float sw = 26f * scale;
		float sh = 0.5f * scale;

		LayoutRender2D.rectQuad(
			sx,
			sy,
			sw,
			sh,
			LayoutRender2D.alpha(palette.menuLineLow(), 0.65f),
			LayoutRender2D.alpha(palette.menuLineStrong(), 0.72f),
			LayoutRender2D.alpha(palette.menuLineStrong(), 0.72f),
			LayoutRender2D.alpha(palette.menuLineLow(), 0.65f)
		);
	}
}
