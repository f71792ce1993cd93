// Stand-in for the game's default player skins (Steve, Alex, ...) chosen by a player's id.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

public final class DefaultPlayerSkin {
    private DefaultPlayerSkin() {
    }

    public static PlayerSkin get(UUID id) {
        return new PlayerSkin(new ClientAsset.Texture(Identifier.withDefaultNamespace("entity/player/wide/steve")));
    }
}
