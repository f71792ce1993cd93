// Stand-in for the game's formatted text: its styled pieces, visited in order with their resolved styles.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    /** Hands each piece of text to the consumer with its style over the given one; stops at the first answer. */
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
