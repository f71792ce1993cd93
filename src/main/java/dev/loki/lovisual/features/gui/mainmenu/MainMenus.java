/*
 * Chooses and tracks the custom main menu. create builds the hero or the standard menu screen from
 * the configured layout, and isMainMenu recognizes either one. fallbackToVanilla opens the game's
 * own title screen, and a static flag stays set only while that screen is being shown.
 */
package dev.loki.lovisual.features.gui.mainmenu;

import dev.loki.lovisual.config.i18n.MainConfig;
import dev.loki.lovisual.features.gui.mainmenu.hero.LoVisualHeroMenuScreen;
import dev.loki.lovisual.util.logging.DebugLog;
import dev.loki.lovisual.util.screen.ClientScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

public final class MainMenus {
	private static boolean openingFallback;

	private MainMenus() {
	}

	public static Screen create() {
		MainConfig cfg = MainConfig.get();
		// The hero menu is chosen only for a layout equal to "hero", ignoring case; a missing
		// config or any other value gives the standard menu.
		boolean hero = cfg != null && "hero".equalsIgnoreCase(cfg.getMenuLayout());
		return hero ? new LoVisualHeroMenuScreen() : new LoVisualMainMenuScreen();
	}

	public static boolean isMainMenu(Screen screen) {
		return screen instanceof LoVisualMainMenuScreen || screen instanceof LoVisualHeroMenuScreen;
	}

	public static boolean shouldUseVanillaTitleScreen() {
		return LoVisualMainMenuScreen.shouldUseVanillaTitleScreen();
	}

	public static void fallbackToVanilla(Throwable error) {
		if (error != null) {
			// Only a real error forces vanilla mode and logs, once per key; a null error just
			// reopens the title screen without changing the mode.
			LoVisualMainMenuScreen.forceVanillaTitleScreen = true;
			DebugLog.errorOnce("main_menu_vanilla_fallback", "Main menu failed, switching to vanilla title screen",
					error);
		}
		Minecraft mc = Minecraft.getInstance();
		// The title screen is shown only when it is not already current, which avoids opening it a
		// second time.
		if (mc != null && !(ClientScreen.current() instanceof TitleScreen)) {
			openingFallback = true;
			try {
				ClientScreen.show(mc, new TitleScreen(false));
			} finally {
				openingFallback = false;
			}
		}
	}

	/** True while the fallback title screen opens: it is shown as it is, not replaced by a menu again. */
	public static boolean isOpeningFallback() {
		return openingFallback;
	}
}
