// Stand-in for the game's chat text component.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    ComponentContents getContents();

    Style getStyle();

    java.util.List<Component> getSiblings();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }
}
