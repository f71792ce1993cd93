// Stand-in for the game's HUD: the chat box, the tab list, the GUI sprite of each status effect.
package net.minecraft.client.gui;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;

public class Hud {
    private final net.minecraft.client.gui.components.ChatComponent chat = new net.minecraft.client.gui.components.ChatComponent();
    private final net.minecraft.client.gui.components.PlayerTabOverlay tabList = new net.minecraft.client.gui.components.PlayerTabOverlay();

    public net.minecraft.client.gui.components.ChatComponent getChat() {
        return chat;
    }

    public net.minecraft.client.gui.components.PlayerTabOverlay getTabList() {
        return tabList;
    }

    public static Identifier getMobEffectSprite(Holder<MobEffect> effect) {
        return Identifier.withDefaultNamespace("mob_effect/" + effect.value());
    }
}
