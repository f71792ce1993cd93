// Stand-in for the game's text style: the colour of a component's text (-1 = inherited) and its click and hover events.
package net.minecraft.network.chat;

public record Style(int color, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(-1);

    public Style(int color) {
        this(color, null, null);
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    public HoverEvent getHoverEvent() {
        return hoverEvent;
    }
}
