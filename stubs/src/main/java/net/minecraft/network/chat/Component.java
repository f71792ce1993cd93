// Stand-in for the game's chat text component.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    ComponentContents getContents();

    Style getStyle();

    java.util.List<Component> getSiblings();

    /** A new component with this one's contents, style and parts. */
    default MutableComponent copy() {
        MutableComponent copy = MutableComponent.create(getContents()).withStyle(getStyle());
        getSiblings().forEach(copy::append);
        return copy;
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** The text of a language key, translated when the component is made. */
    static MutableComponent translatable(String key) {
        return new MutableComponent(net.minecraft.client.resources.language.I18n.get(key));
    }
}
