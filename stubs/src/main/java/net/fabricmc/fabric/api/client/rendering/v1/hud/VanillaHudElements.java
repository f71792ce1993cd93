// Stand-in for Fabric API's ids of the game's own HUD layers, in the order the game draws them.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.resources.Identifier;

import java.util.List;

public final class VanillaHudElements {
    public static final Identifier MISC_OVERLAYS = Identifier.withDefaultNamespace("misc_overlays");
    public static final Identifier HOTBAR = Identifier.withDefaultNamespace("hotbar");
    public static final Identifier BOSS_BAR = Identifier.withDefaultNamespace("boss_bar");
    public static final Identifier DEMO_TIMER = Identifier.withDefaultNamespace("demo_timer");
    public static final Identifier CHAT = Identifier.withDefaultNamespace("chat");
    public static final Identifier SUBTITLES = Identifier.withDefaultNamespace("subtitles");

    static final List<Identifier> ORDER = List.of(MISC_OVERLAYS, HOTBAR, BOSS_BAR, DEMO_TIMER, CHAT, SUBTITLES);

    private VanillaHudElements() {
    }
}
