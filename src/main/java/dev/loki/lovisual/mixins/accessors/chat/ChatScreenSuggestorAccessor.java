/*
 * Mixin accessor returning the CommandSuggestions a ChatScreen keeps in its commandSuggestions
 * field; the result can then be cast to ChatInputSuggestorAccessor.
 */
package dev.loki.lovisual.mixins.accessors.chat;

import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.gui.screens.ChatScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ChatScreen.class)
public interface ChatScreenSuggestorAccessor {

    @Accessor("commandSuggestions")
    CommandSuggestions getLoVisual$suggestor();
}
