// Stand-in for the game's text style: a component's colour, click and hover events and font, each null while inherited.
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null);

    private final TextColor color;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;
    private final FontDescription font;

    private Style(TextColor color, ClickEvent clickEvent, HoverEvent hoverEvent, FontDescription font) {
        this.color = color;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
        this.font = font;
    }

    public TextColor getColor() {
        return color;
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    public HoverEvent getHoverEvent() {
        return hoverEvent;
    }

    /** The font, the default one when none is set. */
    public FontDescription getFont() {
        return font != null ? font : FontDescription.DEFAULT;
    }

    public Style withColor(TextColor color) {
        return new Style(color, clickEvent, hoverEvent, font);
    }

    public Style withColor(int rgb) {
        return withColor(TextColor.fromRgb(rgb));
    }

    public Style withClickEvent(ClickEvent clickEvent) {
        return new Style(color, clickEvent, hoverEvent, font);
    }

    public Style withHoverEvent(HoverEvent hoverEvent) {
        return new Style(color, clickEvent, hoverEvent, font);
    }

    public Style withFont(FontDescription font) {
        return new Style(color, clickEvent, hoverEvent, font);
    }

    /** This style over the other: what this one leaves unset comes from the other. */
    public Style applyTo(Style other) {
        return new Style(color != null ? color : other.color, clickEvent != null ? clickEvent : other.clickEvent,
                hoverEvent != null ? hoverEvent : other.hoverEvent, font != null ? font : other.font);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && java.util.Objects.equals(color, s.color) && java.util.Objects.equals(clickEvent, s.clickEvent)
                && java.util.Objects.equals(hoverEvent, s.hoverEvent) && java.util.Objects.equals(font, s.font);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(color, clickEvent, hoverEvent, font);
    }
}
