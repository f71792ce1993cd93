// Stand-in for the game's text style: the colour of a component's text (-1 = inherited).
package net.minecraft.network.chat;

public record Style(int color) {
    public static final Style EMPTY = new Style(-1);
}
