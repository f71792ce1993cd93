/*
 * Picks which living entity the target HUD shows and tracks how long the panel stays up after the
 * live target is gone. resolveTarget returns the current target, or the local player in preview or
 * while chat is open. updateDisplayTarget stores that entity on the element, seeds its animated
 * health, absorption and distance fields when the entity changes, and stamps lastSeenMs.
 * shouldShow then compares lastSeenMs with the holdMs setting to keep the panel up for a grace
 * period, so it reads whatever updateDisplayTarget last wrote.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.targethud;

import dev.loki.lovisual.util.player.health.PlayerHealthResolver;
import dev.loki.lovisual.util.pvp.opponents.TotemPopCounter;
import dev.loki.lovisual.util.pvp.opponents.TotemPopSnapshot;
import dev.loki.lovisual.util.screen.ClientScreen;
import dev.loki.lovisual.util.target.TargetManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class TargetHudTargetResolver {
    private TargetHudTargetResolver() {}

    public static LivingEntity resolveTarget(TargetHud element, boolean preview) {
        Minecraft mc = Minecraft.getInstance();
        LivingEntity target = TargetManager.getTarget();
        // With playersOnly on, a non-player target is dropped here, which lets the fallback below
        // replace it.
        if (target != null && element.playersOnly.get() && !(target instanceof Player)) {
            target = null;
        }
        // Without a target, preview mode or an open chat screen falls back to the local player;
        // otherwise null is returned.
        if (target == null && (preview || ClientScreen.current() instanceof ChatScreen)) {
            target = mc.player;
        }
        return target;
    }

    /**
     * Only a change of entity reseeds the animated fields; the same entity on later frames just
     * refreshes lastSeenMs. With a null target, lastSeenMs is cleared only when the held entity is
     * the local player and chat is closed, so another held entity lingers for the hold time while
     * the self fallback disappears at once.
     */
    public static void updateDisplayTarget(TargetHud element, LivingEntity target, long now) {
        Minecraft mc = Minecraft.getInstance();
        if (target != null) {
            if (element.displayTarget != target) {
                element.displayTarget = target;
                PlayerHealthResolver.HealthSnapshot health = PlayerHealthResolver.resolve(target);
                // Max health is floored at 1 so the fractions stay finite; e.g. total 15 with
                // absorption 5 on max 20 gives health 0.5 and absorption 0.25.
                float baseMaxHealth = Math.max(1f, target.getMaxHealth());
                float realHealth = Math.max(0f, health.totalHealth() - health.absorption());
                element.displayedHealth = health.totalHealth();
                element.healthAnimation = realHealth / baseMaxHealth;
                // Starting the trail at the health fraction means a newly shown target has no
                // damage trail.
                element.trailAnimation = element.healthAnimation;
                element.absorptionAnimation = health.absorption() / baseMaxHealth;
                element.displayedDistance = mc.player != null ? mc.player.distanceTo(target) : 0f;
                element.waveStartMs = now;
            }
            element.lastSeenMs = now;
            return;
        }
        if (element.displayTarget != mc.player || ClientScreen.current() instanceof ChatScreen) {
            // keep display target
            return;
        }
        element.lastSeenMs = 0L;
    }

    public static boolean shouldShow(TargetHud element, LivingEntity target, long now) {
        if (target != null) {
            return true;
        }
        // The held entity stays visible while now is within holdMs of lastSeenMs, with a negative
        // hold treated as 0; e.g. hold 500 and lastSeen 1000 shows at 1400 but not at 1600. A
        // lastSeenMs of 0 hides it at once.
        return element.displayTarget != null
            && element.lastSeenMs > 0L
            && now - element.lastSeenMs <= Math.max(0L, element.holdMs.get().intValue());
    }

    public static TotemPopSnapshot resolveTotemPopSnapshot(TargetHud element, LivingEntity target) {
        if (target instanceof Player player) {
            return TotemPopCounter.snapshot(player.getUUID());
        }
        // Non-players, including null, get an empty snapshot.
        return TotemPopSnapshot.empty(null);
    }
}
