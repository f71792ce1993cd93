// Stand-in for the game's client-side player.
package net.minecraft.client.player;

import net.minecraft.client.entity.ClientAvatarState;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class AbstractClientPlayer extends Player {
    public final net.minecraft.world.entity.ElytraAnimationState elytraAnimationState = new net.minecraft.world.entity.ElytraAnimationState();
    private final ClientAvatarState avatarState = new ClientAvatarState();

    public AbstractClientPlayer(ClientLevel level) {
        super(level);
    }

    public AbstractClientPlayer(ClientLevel level, com.mojang.authlib.GameProfile profile) {
        super(level, profile);
    }

    public ClientAvatarState avatarState() {
        return avatarState;
    }

    @Override
    public void tick() {
        avatarState.tick(position(), getDeltaMovement());
        super.tick();
    }

    /** Looking through a spyglass; the launcher's players never do. */
    public boolean isScoping() {
        return false;
    }

    /**
     * Always the wide Steve skin in this stub, whatever the profile; the game takes the skin from
     * the player's tab-list entry, else a default picked by id.
     */
    public net.minecraft.world.entity.player.PlayerSkin getSkin() {
        return new net.minecraft.world.entity.player.PlayerSkin(new net.minecraft.core.ClientAsset.Texture(
                net.minecraft.resources.Identifier.withDefaultNamespace("entity/player/wide/steve")));
    }
}
