// Stand-in for the game's text style: the colour of a component's text (-1 = inherited), its click and hover events and its font (null = inherited).
package net.minecraft.network.chat;

public record Style(int color, ClickEvent clickEvent, HoverEvent hoverEvent, FontDescription font) {
    public static final Style EMPTY = new Style(-1);

    public Style(int color) {
        this(color, null, null);
    }

    public Style(int color, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this(color, clickEvent, hoverEvent, null);
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    public HoverEvent getHoverEvent() {
        return hoverEvent;
    }

    public Style withFont(FontDescription font) {
        return new Style(color, clickEvent, hoverEvent, font);
    }
}
