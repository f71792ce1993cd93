/*
 * Static helpers over per-player caches that live in a NameTags instance and are keyed by UUID.
 * They keep reused equipment arrays, status effect lists refreshed on a tick interval, enchant
 * lines rebuilt when equipment changes or the interval passes, and a fade value with a last count
 * for the totem pop badge. pruneCaches drops entries for players missing from self.seenIds, and an
 * empty seenIds clears everything, so the seen set must be filled before pruning. clearCaches
 * drops only the enchant lines, which forces them to be rebuilt.
 */
package dev.loki.lovisual.features.module.modules.visuals.nametags;

import dev.loki.lovisual.features.module.modules.visuals.nametags.render.NameTagEnchantFormatter;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.util.player.effect.tracker.StatusEffectView;
import dev.loki.lovisual.util.pvp.opponents.TotemPopSnapshot;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class NameTagCache {
    /**
     * Enchant lines are rebuilt at least every 2 ticks, even when the equipment signature is
     * unchanged.
     */
    private static final int ENCHANT_CACHE_TICKS = 2;

    private NameTagCache() {
    }

    static ItemStack[] getCachedEquipmentSlots(NameTags self, Player player) {
        UUID id = player.getUUID();
        // The same six-slot array is reused per player and overwritten on each call, so a returned
        // array changes on the next call for that player. Slot order is main hand, feet, legs,
        // chest, head, offhand.
        ItemStack[] slots = self.slotCache.computeIfAbsent(id, key -> new ItemStack[6]);
        slots[0] = player.getMainHandItem();
        slots[1] = player.getItemBySlot(EquipmentSlot.FEET);
        slots[2] = player.getItemBySlot(EquipmentSlot.LEGS);
        slots[3] = player.getItemBySlot(EquipmentSlot.CHEST);
        slots[4] = player.getItemBySlot(EquipmentSlot.HEAD);
        slots[5] = player.getOffhandItem();
        return slots;
    }

    // Uses the shared HUD effect aggregation, refreshed every EFFECT_CACHE_TICKS ticks
    // or whenever the cached list is empty.
    private static final int EFFECT_CACHE_TICKS = 4;

    static List<MobEffectInstance> resolveEffects(NameTags self, Player player) {
        UUID id = player.getUUID();
        NameTagModel.EffectCache cache = self.effectCache.computeIfAbsent(id,
                key -> new NameTagModel.EffectCache());
        int tick = player.tickCount;
        // For example, with lastTick 10, tick 14 gives 4, which meets the interval and refreshes
        // the list. An empty list refreshes on every call. If tickCount falls below lastTick, the
        // difference is negative, so only an empty list forces a refresh.
        if (tick - cache.lastTick >= EFFECT_CACHE_TICKS || cache.effects.isEmpty()) {
            cache.effects = StatusEffectView.collectHudEffects(player);
            cache.lastTick = tick;
        }
        return cache.effects;
    }

    static NameTagModel.EnchantCache resolveEnchantCache(NameTags self, Player player, ItemStack[] slots) {
        UUID id = player.getUUID();
        NameTagModel.EnchantCache cache = self.enchantCache.computeIfAbsent(id,
                key -> new NameTagModel.EnchantCache());
        int tick = player.tickCount;
        // The signature lets an equipment change trigger a rebuild between interval refreshes.
        int signature = equipmentSignature(slots);
        if (signature != cache.signature || tick - cache.lastTick >= ENCHANT_CACHE_TICKS
                || cache.lines.isEmpty()) {
            List<List<NameTagModel.EnchantLine>> lines = NameTagEnchantFormatter.buildEnchantLines(self, slots);
            cache.lines = lines;
            // maxLines is recomputed together with lines so the two always describe the same list.
            cache.maxLines = NameTagEnchantFormatter.maxEnchantLines(lines);
            cache.lastTick = tick;
            cache.signature = signature;
        }
        return cache;
    }

    private static final float TOTEM_BADGE_ANIM_SPEED = 10.0F;

    static float updateTotemPopAnimation(NameTags self, Player player, TotemPopSnapshot snapshot,
                                         float dt) {
        if (player == null) return 0.0F;
        UUID id = player.getUUID();
        boolean visible = snapshot != null && snapshot.visible();

        // The count is remembered so it can still be shown while the badge fades out after the
        // snapshot stops being visible.
        if (visible) self.totemPopLastCounts.put(id, snapshot.count());

        float current = self.totemPopAnimations.getOrDefault(id, 0.0F);
        float target = visible ? 1.0F : 0.0F;
        float next = AnimationUtility.approach(current, target, dt, TOTEM_BADGE_ANIM_SPEED);
        // Snapping within 0.001 makes the value land exactly on 0 or 1 instead of approaching it
        // forever.
        next = AnimationUtility.snap(next, target, 0.001F);

        // Once the badge is fully faded and not visible, both entries are removed, so the maps
        // hold only active or fading badges.
        if (next <= 0.001F && !visible) {
            self.totemPopAnimations.remove(id);
            self.totemPopLastCounts.remove(id);
            return 0.0F;
        }
        self.totemPopAnimations.put(id, next);
        return next;
    }

    static int resolveTotemPopCount(NameTags self, Player player, TotemPopSnapshot snapshot,
                                    float animation) {
        if (player == null) return 0;
        if (snapshot != null && snapshot.visible()) return snapshot.count();
        // During a fade-out the remembered count is shown, with negatives clamped to 0. With no
        // remembered count the default 0 is used.
        if (animation > 0.001F) {
            return Math.max(0, self.totemPopLastCounts.getOrDefault(player.getUUID(), 0));
        }
        return 0;
    }

    static void pruneCaches(NameTags self) {
        // An empty seen set clears every cache in one go instead of removing entries one by one.
        if (self.seenIds.isEmpty()) {
            self.slotCache.clear();
            self.effectCache.clear();
            self.enchantCache.clear();
            self.totemPopAnimations.clear();
            self.totemPopLastCounts.clear();
            return;
        }
        // Removing through keySet also removes the matching map entries.
        self.slotCache.keySet().removeIf(id -> !self.seenIds.contains(id));
        self.effectCache.keySet().removeIf(id -> !self.seenIds.contains(id));
        self.enchantCache.keySet().removeIf(id -> !self.seenIds.contains(id));
        self.totemPopAnimations.keySet().removeIf(id -> !self.seenIds.contains(id));
        self.totemPopLastCounts.keySet().removeIf(id -> !self.seenIds.contains(id));
    }

    static void clearCaches(NameTags self) {
        self.enchantCache.clear();
    }

    private static int equipmentSignature(ItemStack[] slots) {
        // Null or empty input gives 1, the same value the loop starts from, so both produce the
        // same signature.
        if (slots == null || slots.length == 0) return 1;
        int hash = 1;
        // The 31 * hash combination depends on order, so swapping items between slots changes the
        // signature. A hash collision would hide a change only until the tick interval forces a
        // rebuild.
        for (ItemStack stack : slots) hash = 31 * hash + itemSignature(stack);
        return hash;
    }

    private static int itemSignature(ItemStack stack) {
        // An empty or null stack contributes 0 to the combined signature.
        if (stack == null || stack.isEmpty()) return 0;
        int hash = 17;
        hash = 31 * hash + Item.getId(stack.getItem());
        hash = 31 * hash + stack.getCount();
        hash = 31 * hash + stack.getDamageValue();
        // The components hash lets changes beyond item, count and damage also alter the signature.
        hash = 31 * hash + stack.getComponents().hashCode();
        return hash;
    }
}
