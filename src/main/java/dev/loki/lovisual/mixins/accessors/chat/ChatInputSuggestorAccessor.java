/*
 * Mixin accessor onto CommandSuggestions exposing its open suggestion list and the future that is
 * still producing the next suggestions.
 */
package dev.loki.lovisual.mixins.accessors.chat;

import com.mojang.brigadier.suggestion.Suggestions;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.gui.components.CommandSuggestions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CommandSuggestions.class)
public interface ChatInputSuggestorAccessor {

    /**
     * Despite the window name, this reads the suggestions field, which holds the SuggestionsList
     * popup.
     */
    @Accessor("suggestions")
    CommandSuggestions.SuggestionsList getLoVisual$window();

    /**
     * The future may not have completed yet, so callers need to check completion before reading
     * its result.
     */
    @Accessor("pendingSuggestions")
    CompletableFuture<Suggestions> getLoVisual$pendingSuggestions();
}
