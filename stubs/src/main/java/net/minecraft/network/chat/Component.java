// Stand-in for the game's chat text component.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    String getString();

    ComponentContents getContents();

    Style getStyle();

    java.util.List<Component> getSiblings();

    /** Its contents with its style over the given one, then each part's, in order. */
    @Override
    default <T> java.util.Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        Style own = getStyle().applyTo(style);
        java.util.Optional<T> stop = getContents().visit(consumer, own);
        for (int i = 0; stop.isEmpty() && i < getSiblings().size(); i++) stop = getSiblings().get(i).visit(consumer, own);
        return stop;
    }

    /** A new component with this one's contents, style and parts. */
    default MutableComponent copy() {
        MutableComponent copy = MutableComponent.create(getContents()).withStyle(getStyle());
        getSiblings().forEach(copy::append);
        return copy;
    }

    /** A new component with this one's contents only, without style or parts. */
    default MutableComponent plainCopy() {
        return MutableComponent.create(getContents());
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** The text of a language key, translated when it is shown. */
    static MutableComponent translatable(String key) {
        return MutableComponent.create(new net.minecraft.network.chat.contents.TranslatableContents(key, null, new Object[0]));
    }
}
