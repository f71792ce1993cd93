package dev.loki.lovisual.features.gui.clickgui.layout;

import net.minecraft.client.main.Main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs the stand-in launcher in a fresh game directory on the given input lines, as
 * LauncherStartTest does, for the menu tests in the layout packages.
 */
public final class ClickGuiLaunch {
    private ClickGuiLaunch() {
    }

    public static String launch(String input) throws Exception {
        System.setProperty("fabric.gameDir", Files.createTempDirectory("clickgui-menus").toString());
        InputStream oldIn = System.in;
        PrintStream oldOut = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
            Main.main(new String[0]);
        } finally {
            System.setIn(oldIn);
            System.setOut(oldOut);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
