package dev.loki.lovisual.util.player.effect.tracker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

/**
 * The effects a HUD shows for a player, longest first (endless ones before all), built once per
 * game tick and player.
 */
public final class StatusEffectView {
    private static final Map<UUID, List<MobEffectInstance>> CACHE = new HashMap<>();
    private static long cachedTick = Long.MIN_VALUE;

    private StatusEffectView() {
    }

    /** Drops the lists of the previous tick. */
    public static void sync(Minecraft mc) {
        long tick = mc.level != null ? mc.level.getGameTime() : Long.MIN_VALUE;
        if (tick != cachedTick) {
            CACHE.clear();
            cachedTick = tick;
        }
    }

    public static List<MobEffectInstance> collectHudEffects(Player player) {
        return CACHE.computeIfAbsent(player.getUUID(), id -> {
            List<MobEffectInstance> out = new ArrayList<>(player.getActiveEffects());
            out.sort(Comparator.comparingInt((MobEffectInstance e) -> e.getDuration() < 0 ? Integer.MAX_VALUE : e.getDuration()).reversed());
            return out;
        });
    }
}
