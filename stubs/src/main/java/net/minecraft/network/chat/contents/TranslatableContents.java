// Stand-in for the game's translated text contents: a language key, shown as its translation.
package net.minecraft.network.chat.contents;

import java.util.Optional;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class TranslatableContents implements ComponentContents {
    private final String key;

    /**
     * Drops fallback and args; the game fills placeholders and uses the fallback.
     */
    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        return consumer.accept(style, I18n.get(key));
    }
}
