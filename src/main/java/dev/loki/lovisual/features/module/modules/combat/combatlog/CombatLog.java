/*
 * Logs damage the player deals and takes by sampling health each tick, and summarizes it through
 * CombatLogStats. Attack events mark a target UUID as recently hit; onTick then expires marks
 * older than 500 ms, turns a scanned entity's health drop into an outgoing entry only if it
 * carries a mark, and turns a drop in the player's health plus absorption into an incoming entry
 * credited to the nearest swinging player. Entries are pruned by age and count each tick, and
 * onDisable resets all tracking so re-enabling starts from a fresh baseline.
 */
package dev.loki.lovisual.features.module.modules.combat.combatlog;

import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.events.impl.entity.AttackEntityEvent;
import dev.loki.lovisual.events.meta.EventHandler;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.util.time.GameClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

@ModuleInfo(id = "combatlog", displayName = "CombatLog",
        category = ModuleCategory.COMBAT,
        description = "Логирует нанесённый/полученный урон и считает DPS по бою")
public final class CombatLog extends Module {

    private static final int MAX_ENTRIES = 200;
    /**
     * How long after an attack event a target's health drop is still credited to the player.
     */
    private static final long OUTGOING_ATTRIBUTION_WINDOW_MS = 500L;
    private static final long INCOMING_ATTACKER_WINDOW_MS = 300L;
    /**
     * Radius within which a swinging player is taken as the incoming attacker; distances are
     * compared squared.
     */
    private static final double INCOMING_ATTACKER_RANGE = 6.0;
    private static final double SCAN_RADIUS = 24.0;

    private final NumberValue<Integer> combatWindowSeconds = num("combatWindowSeconds", 10, 3, 60);
    private final NumberValue<Integer> historySeconds = num("combatHistorySeconds", 30, 5, 300);

    private final List<CombatLogEntry> entries = new ArrayList<>();
    /**
     * Last sampled health per entity UUID, refreshed for each scanned entity every tick.
     */
    private final Map<UUID, Float> prevHealth = new HashMap<>();
    private final Map<UUID, Long> pendingSelfHits = new HashMap<>();
    /**
     * Effective health (health plus absorption) from the last tick; -1 means no baseline yet.
     */
    private float prevSelfHealth = -1f;

    @EventHandler
    private void onAttack(AttackEntityEvent event) {
        if (event == null || event.getTarget() == null) return;
        pendingSelfHits.put(event.getTarget().getUUID(), GameClock.millis());
    }

    @Override
    public void onTick() {
        if (!isEnabled()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;

        long now = GameClock.millis();
        pendingSelfHits.entrySet().removeIf(e -> now - e.getValue() > OUTGOING_ATTRIBUTION_WINDOW_MS);

        trackOutgoingHits(mc, now);
        trackIncomingHits(mc, now);
        pruneHistory(now);
    }

    private void trackOutgoingHits(Minecraft mc, long now) {
        for (LivingEntity entity : mc.level.getEntitiesOfClass(
                LivingEntity.class,
                mc.player.getBoundingBox().inflate(SCAN_RADIUS),
                e -> e != mc.player)) {
            UUID id = entity.getUUID();
            float hp = entity.getHealth();
            // put stores the new sample and returns the old one; a first sighting has no prior
            // value, and equal or higher health is not damage.
            Float prev = prevHealth.put(id, hp);
            if (prev == null || prev <= hp) continue;
            if (!pendingSelfHits.containsKey(id)) continue;

            float damage = prev - hp;
            entries.add(new CombatLogEntry(entity.getName().getString(), damage, true, now));
            pendingSelfHits.remove(id);
        }
    }

    private void trackIncomingHits(Minecraft mc, long now) {
        float currentHealth = mc.player.getHealth();
        float absorption = mc.player.getAbsorptionAmount();
        float effective = currentHealth + absorption;

        // The first tick after enabling only records the baseline, so no hit is logged against an
        // unset value.
        if (prevSelfHealth < 0) {
            prevSelfHealth = effective;
            return;
        }

        // Example: 20 health with 4 absorption is 24; a next tick of 18 health and 0 absorption
        // logs 6 damage.
        if (effective < prevSelfHealth) {
            float damage = prevSelfHealth - effective;
            String attacker = findLikelyAttacker(mc, now);
            entries.add(new CombatLogEntry(attacker, damage, false, now));
        }
        prevSelfHealth = effective;
    }

    private String findLikelyAttacker(Minecraft mc, long now) {
        Player nearest = null;
        double nearestDistSq = INCOMING_ATTACKER_RANGE * INCOMING_ATTACKER_RANGE;
        for (Player other : mc.level.players()) {
            if (other == mc.player) continue;
            if (!other.swinging) continue;
            double distSq = other.distanceToSqr(mc.player);
            // Using <= lets a later player at equal distance replace an earlier one.
            if (distSq <= nearestDistSq) {
                nearestDistSq = distSq;
                nearest = other;
            }
        }
        return nearest != null ? nearest.getName().getString() : "Unknown";
    }

    private void pruneHistory(long now) {
        long windowMs = historySeconds.get() * 1000L;
        entries.removeIf(e -> now - e.timestampMs() > windowMs);
        // Entries are appended in time order, so removing from the front drops the oldest first.
        while (entries.size() > MAX_ENTRIES) {
            entries.remove(0);
        }
    }

    @Override
    public void onDisable() {
        entries.clear();
        prevHealth.clear();
        pendingSelfHits.clear();
        prevSelfHealth = -1f;
    }

    /**
     * Returns the live list that onTick appends to and prunes, not a copy.
     */
    public List<CombatLogEntry> getEntries() {
        return entries;
    }

    public CombatLogStats.Summary getSummary() {
        return CombatLogStats.summarize(entries, GameClock.millis(),
                combatWindowSeconds.get() * 1000L);
    }
}
