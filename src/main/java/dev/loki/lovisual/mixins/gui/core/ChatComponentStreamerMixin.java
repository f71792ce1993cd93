package dev.loki.lovisual.mixins.gui.core;

import dev.loki.lovisual.features.module.modules.misc.protect.NameProtect;
import dev.loki.lovisual.features.module.modules.misc.protect.StreamerMode;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * StreamerMode and NameProtect: names in each line added to the chat are masked while they are on.
 */
@Mixin(ChatComponent.class)
public class ChatComponentStreamerMixin {

    @ModifyVariable(method = "addMessage(Lnet/minecraft/network/chat/Component;)V", at = @At("HEAD"), argsOnly = true)
    private Component lovisual$streamerMode$mask(Component message) {
        return NameProtect.protect(StreamerMode.protectComponent(message));
    }
}
