package dev.loki.lovisual.features.gui.hud.nondraggable.impl.tab;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * Splits a header or footer into lines: at its line breaks, then by words to fit the width (the
 * game font's units). Line colours are those of the whole text.
 */
final class TabListTextSplitter {
    private TabListTextSplitter() {
    }

    static List<Component> split(Minecraft mc, Component text, int maxWidth) {
        List<Component> out = new ArrayList<>();
        if (text == null || text.getString().isBlank()) return out;
        TextColor color = text.getStyle().getColor();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String next = line.isEmpty() ? word : line + " " + word;
                if (!line.isEmpty() && width(mc, next) > maxWidth) {
                    out.add(colored(line.toString(), color));
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(next);
                }
            }
            out.add(colored(line.toString(), color));
        }
        return out;
    }

    private static int width(Minecraft mc, String text) {
        return mc != null && mc.font != null ? mc.font.width(Component.literal(text)) : text.length() * 6;
    }

    private static Component colored(String text, TextColor color) {
        return Component.literal(text).withStyle(Style.EMPTY.withColor(color));
    }
}
