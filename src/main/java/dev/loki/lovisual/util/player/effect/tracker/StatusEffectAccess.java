/*
 * Thin null-tolerant wrappers over a player's active effect lookup.
 */
package dev.loki.lovisual.util.player.effect.tracker;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

/**
 * Reads a player's active status effects.
 */
public final class StatusEffectAccess {
    private StatusEffectAccess() {
    }

    public static boolean has(Player player, Holder<MobEffect> effect) {
        return get(player, effect) != null;
    }

    /**
     * A null player yields null, so has() then reports false.
     */
    public static MobEffectInstance get(Player player, Holder<MobEffect> effect) {
        return player == null ? null : player.getEffect(effect);
    }
}
