package dev.loki.lovisual.features.gui.clickgui.layout;

import dev.loki.lovisual.LauncherStartTest;

import java.nio.file.Files;

/**
 * Runs the stand-in launcher in a fresh game directory on the given input lines, for the menu
 * tests in the layout packages.
 */
public final class ClickGuiLaunch {
    private ClickGuiLaunch() {
    }

    public static String launch(String input) throws Exception {
        System.setProperty("fabric.gameDir", Files.createTempDirectory("clickgui-menus").toString());
        return LauncherStartTest.launch(input);
    }
}
