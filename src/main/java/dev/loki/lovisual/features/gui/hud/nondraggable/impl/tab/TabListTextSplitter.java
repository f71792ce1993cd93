package dev.loki.lovisual.features.gui.hud.nondraggable.impl.tab;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.contents.PlainTextContents;

/**
 * Splits a header or footer into lines: at its line breaks, then by words to fit the width (the
 * game font's units). Each piece of a line keeps the styles of the part it came from.
 */
final class TabListTextSplitter {
    private final Minecraft mc;
    private final int maxWidth;
    private final List<Component> out = new ArrayList<>();
    /** The styles from the whole text down to the part being read; a piece nests in them, so it inherits as its part did. */
    private final List<Style> styles = new ArrayList<>();
    private MutableComponent line = Component.empty();
    private String lineText = "";

    private TabListTextSplitter(Minecraft mc, int maxWidth) {
        this.mc = mc;
        this.maxWidth = maxWidth;
    }

    static List<Component> split(Minecraft mc, Component text, int maxWidth) {
        if (text == null || text.getString().isBlank()) return new ArrayList<>();
        TabListTextSplitter splitter = new TabListTextSplitter(mc, maxWidth);
        splitter.read(text);
        splitter.out.add(splitter.line);
        return splitter.out;
    }

    private void read(Component part) {
        styles.add(part.getStyle());
        String[] paragraphs = (part.getContents() instanceof PlainTextContents plain ? plain.text() : "").split("\n", -1);
        for (int p = 0; p < paragraphs.length; p++) {
            if (p > 0) breakLine();
            String[] words = paragraphs[p].split(" ", -1);
            for (int i = 0; i < words.length; i++) {
                if (i > 0 && !lineText.isEmpty() && width(lineText + " " + words[i]) > maxWidth) breakLine();
                else if (i > 0) add(" ");
                add(words[i]);
            }
        }
        for (Component sibling : part.getSiblings()) read(sibling);
        styles.removeLast();
    }

    private void add(String piece) {
        if (piece.isEmpty()) return;
        MutableComponent nested = Component.literal(piece).withStyle(styles.getLast());
        for (int i = styles.size() - 2; i >= 0; i--) nested = Component.empty().withStyle(styles.get(i)).append(nested);
        line.append(nested);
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
