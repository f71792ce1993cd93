package dev.loki.lovisual.features.gui.hud.nondraggable.impl.tab;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/**
 * Splits a header or footer into lines: at its line breaks, then by words to fit the width (the
 * game font's units), before each word. Each piece of a line keeps the style that the text's visit gives its part.
 */
final class TabListTextSplitter {
    private final Minecraft mc;
    private final int maxWidth;
    private final List<Component> out = new ArrayList<>();
    private MutableComponent line = Component.empty();
    private String lineText = "";

    private TabListTextSplitter(Minecraft mc, int maxWidth) {
        this.mc = mc;
        this.maxWidth = maxWidth;
    }

    static List<Component> split(Minecraft mc, Component text, int maxWidth) {
        if (text == null || text.getString().isBlank()) return new ArrayList<>();
        TabListTextSplitter splitter = new TabListTextSplitter(mc, maxWidth);
        text.visit((style, piece) -> {
            splitter.read(style, piece);
            return Optional.empty();
        }, Style.EMPTY);
        splitter.out.add(splitter.line);
        return splitter.out;
    }

    private void read(Style style, String piece) {
        String[] paragraphs = piece.split("\n", -1);
        for (int p = 0; p < paragraphs.length; p++) {
            if (p > 0) breakLine();
            String[] words = paragraphs[p].split(" ", -1);
            for (int i = 0; i < words.length; i++) {
                // A piece that goes on after a space starts a word too; one that goes on inside a word is not split.
                String space = i > 0 ? " " : "";
                if ((i > 0 || lineText.endsWith(" ")) && !lineText.isEmpty() && width(lineText + space + words[i]) > maxWidth) breakLine();
                else add(style, space);
                add(style, words[i]);
            }
        }
    }

    private void add(Style style, String piece) {
        if (piece.isEmpty()) return;
        line.append(Component.literal(piece).withStyle(style));
        lineText += piece;
    }

    private void breakLine() {
        out.add(line);
        line = Component.empty();
        lineText = "";
    }

    private int width(String text) {
        return mc != null && mc.font != null ? mc.font.width(Component.literal(text)) : text.length() * 6;
    }
}
