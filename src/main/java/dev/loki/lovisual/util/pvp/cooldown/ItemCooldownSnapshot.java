package dev.loki.lovisual.util.pvp.cooldown;

/**
 * What to show for one item of one player: a running cooldown (progress 1 → 0 and the time left),
 * or, just after it, the grace period (progress 1 → 0 and the use count).
 */
public record ItemCooldownSnapshot(boolean visible, boolean cooling, float cooldownProgress, float usesProgress, String compactText) {
    public static final ItemCooldownSnapshot HIDDEN = new ItemCooldownSnapshot(false, false, 0.0F, 0.0F, "");
}
