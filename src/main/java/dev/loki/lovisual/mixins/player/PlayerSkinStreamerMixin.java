/*
 * When the StreamerMode module is present and its static hideSkin rule, given the module's setting
 * and whether this player is the local one, says so, the skin getter's result is replaced by the
 * default skin derived from the player's UUID. Because the hook runs at return, the original skin
 * is computed first and then discarded.
 */
package dev.loki.lovisual.mixins.player;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.misc.protect.StreamerMode;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * StreamerMode: other players are drawn with a default skin.
 */
@Mixin(AbstractClientPlayer.class)
public class PlayerSkinStreamerMixin {

    @Inject(method = "getSkin", at = @At("RETURN"), cancellable = true)
    private void lovisual$streamerMode$hideSkin(CallbackInfoReturnable<PlayerSkin> cir) {
        StreamerMode streamerMode = Modules.get(StreamerMode.class);
        AbstractClientPlayer self = (AbstractClientPlayer) (Object) this;
        if (streamerMode != null && StreamerMode.hideSkin(streamerMode.shouldHideSkins(), self instanceof LocalPlayer)) {
            cir.setReturnValue(DefaultPlayerSkin.get(self.getUUID()));
        }
    }
}
