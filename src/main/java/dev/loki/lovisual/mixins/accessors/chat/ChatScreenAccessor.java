/*
 * Mixin accessor returning a ChatScreen's private input EditBox once the screen is cast to this
 * interface.
 */
package dev.loki.lovisual.mixins.accessors.chat;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ChatScreen.class)
public interface ChatScreenAccessor {

    @Accessor("input")
    EditBox getChatField();
}
