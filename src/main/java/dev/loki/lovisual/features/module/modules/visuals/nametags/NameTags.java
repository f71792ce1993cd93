/*
 * Draws tags above other players on the HUD. Each HUD frame, `onRenderHudEngine` has
 * `NameTagsCollector` fill `renderQueue` for the current tick delta, then `NameTagRenderer` draws
 * that queue. The public settings, buffers, per-UUID caches and cached fonts are the state those
 * helpers read and write. Disabling empties the queue and passes the module to
 * `NameTagCache.clearCaches`. Settings choose which parts appear, set the distance cutoffs, and
 * through one toggle group per enchantment category decide which enchantments are eligible.
 */
package dev.loki.lovisual.features.module.modules.visuals.nametags;

import dev.loki.lovisual.config.values.mode.EnumValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanMapValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.modules.visuals.nametags.render.NameTagRenderer;
import dev.loki.lovisual.features.module.phase.HudPhase;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.item.enchant.EnchantMeta;
import dev.loki.lovisual.util.item.enchant.EnchantRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Таблички над игроками: ник, пинг, здоровье, броня с зачарованиями и эффекты.
 */
@ModuleInfo(id = "nametags", displayName = "NameTags", category = ModuleCategory.VISUALS, description = "Таблички над игроками с бронёй и эффектами")
public final class NameTags extends Module {
    /**
     * `ordered` keeps these pairs in the given order, so the settings list shows them as written.
     */
    public final BooleanMapValue toggles = group("nameTagsToggles", NameTagKeys.TOGGLES, ordered(
            "Show nameplate", true, "Show armor row", true, "Show effects", true, "Item durability bar", true));
    public final NumberValue<Integer> durabilityStartPercent = num("nameTagsDurabilityStart", NameTagKeys.DURABILITY_START, 100, 0, 100);
    /**
     * Its keys line up with the three cutoff numbers below; nameplate defaults to false, while
     * slots and effects default to true.
     */
    public final BooleanMapValue distanceToggles = group("nameTagsDistanceToggles", NameTagKeys.DISTANCE_TOGGLES, ordered(
            "nameplate", false, "slots", true, "effects", true));
    public final NumberValue<Integer> plateDistance = num("nameTagsNameplateCutoff", NameTagKeys.NAMEPLATE_CUTOFF, 64, 8, 256);
    public final NumberValue<Integer> slotsDistance = num("nameTagsSlotsCutoff", NameTagKeys.SLOTS_CUTOFF, 24, 4, 128);
    public final NumberValue<Integer> effectsDistance = num("nameTagsEffectsCutoff", NameTagKeys.EFFECTS_CUTOFF, 16, 4, 128);
    /**
     * Each enchantment group is built from `EnchantRegistry.REGISTRY` while the module is being
     * constructed, so only enchantments already registered at that point get a toggle.
     */
    public final BooleanMapValue enchantArmor = enchantGroup("nameTagsArmorEnchants", NameTagKeys.ARMOR_ENCHANTS, "armor");
    public final BooleanMapValue enchantMelee = enchantGroup("nameTagsMeleeEnchants", NameTagKeys.MELEE_ENCHANTS, "melee");
    public final BooleanMapValue enchantTools = enchantGroup("nameTagsToolsEnchants", NameTagKeys.TOOLS_ENCHANTS, "tools");
    public final BooleanMapValue enchantBow = enchantGroup("nameTagsBowEnchants", NameTagKeys.BOW_ENCHANTS, "bow");
    public final BooleanMapValue enchantFishing = enchantGroup("nameTagsFishingEnchants", NameTagKeys.FISHING_ENCHANTS, "fishing");
    public final BooleanMapValue enchantTrident = enchantGroup("nameTagsTridentEnchants", NameTagKeys.TRIDENT_ENCHANTS, "trident");
    public final BooleanMapValue enchantCrossbow = enchantGroup("nameTagsCrossbowEnchants", NameTagKeys.CROSSBOW_ENCHANTS, "crossbow");
    public final BooleanMapValue enchantMace = enchantGroup("nameTagsMaceEnchants", NameTagKeys.MACE_ENCHANTS, "mace");
    /**
     * Besides any entry whose category is literally "other", this group also collects every
     * registry entry whose category is not one of the eight named ones.
     */
    public final BooleanMapValue enchantOther = enchantGroup("nameTagsOtherEnchants", NameTagKeys.OTHER_ENCHANTS, "other");
    public final BooleanValue illegalEnchantsAlways = bool("nameTagsIllegalEnchantsAlways", NameTagKeys.ILLEGAL_ENCHANTS_ALWAYS, true);
    public final BooleanValue hpDecimals = bool("nameTagsHpDecimals", NameTagKeys.HP_DECIMALS, false);
    public final ModeValue hpColorMode = modeSetting("nameTagsHpColorMode", NameTagKeys.HP_COLOR_MODE, "Gradient", "Gradient", "Static");
    public final NumberValue<Integer> nameplateAlpha = num("nameTagsNameplateAlpha", NameTagKeys.NAMEPLATE_ALPHA, 170, 0, 255);
    public final EnumValue<NameTagModel.NameplateStyle> nameplateStyle =
            enumSetting("nameTagsNameplateStyle", NameTagKeys.NAMEPLATE_STYLE, NameTagModel.NameplateStyle.GLASS);
    public final BooleanValue playerHead = bool("nameTagsPlayerHead", NameTagKeys.PLAYER_HEAD, true);
    public final BooleanMapValue nameplateExtras = group("nameTagsNameplateExtras", NameTagKeys.NAMEPLATE_EXTRAS, ordered(
            "Tab names", true, "Ping", true));
    public final BooleanValue opponentAppleCooldowns = bool("nameTagsOpponentAppleCooldowns", NameTagKeys.OPPONENT_APPLE_COOLDOWNS, true);
    public final BooleanValue pvpPrefix = bool("nameTagsPvpPrefix", NameTagKeys.PVP_PREFIX, true);

    /**
     * The collector fills this list each frame and the renderer walks it in list order; entries
     * hold `Player` references until the next fill or `onDisable`.
     */
    public final List<NameTagModel.RenderEntry> renderQueue = new ArrayList<>();
    public final List<Player> playerBuffer = new ArrayList<>();
    public final Set<UUID> seenIds = new HashSet<>();
    /**
     * These caches are keyed by player UUID; `onDisable` hands the whole module to
     * `NameTagCache.clearCaches`.
     */
    public final Map<UUID, ItemStack[]> slotCache = new HashMap<>();
    public final Map<UUID, NameTagModel.EffectCache> effectCache = new HashMap<>();
    public final Map<UUID, NameTagModel.EnchantCache> enchantCache = new HashMap<>();
    public final Map<UUID, Float> totemPopAnimations = new HashMap<>();
    public final Map<UUID, Integer> totemPopLastCounts = new HashMap<>();
    /**
     * Both fonts are set lazily by `NameTagRenderer.ensureFontCache`; while either is null,
     * rendering falls back to the HUD text renderer.
     */
    public TextRenderer cachedNameTr;
    public TextRenderer cachedHpTr;

    /** Other living players; the local player's own tag is never drawn. */
    public boolean shouldRender(Player player) {
        Minecraft mc = Minecraft.getInstance();
        // The local player is compared by identity against `mc.player`, so only other entities
        // pass; dead players and spectators are rejected too.
        return player != null && player != mc.player && player.isAlive() && !player.isSpectator();
    }

    @Override
    public void onDisable() {
        // Emptying the queue drops the `Player` references held by the last frame's entries.
        renderQueue.clear();
        NameTagCache.clearCaches(this);
    }

    @Override
    public HudPhase getHudPhase() {
        return HudPhase.FIRST;
    }

    @Override
    public void onRenderHudEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx, float tickDelta) {
        // Without a text renderer nothing is collected or drawn, so the queue keeps whatever the
        // last successful frame left. Collecting must run before drawing, so that the drawn
        // entries match this frame's tick delta.
        if (textRenderer == null) return;
        NameTagsCollector.collect(this, textRenderer, tickDelta);
        NameTagRenderer.render(this, renderer, textRenderer, ctx);
    }

    /** Every known enchantment of the category, all on. */
    private BooleanMapValue enchantGroup(String componentName, String fixedId, String category) {
        // A `LinkedHashMap` keeps the registry's iteration order for the toggles in the settings
        // list.
        Map<String, Boolean> defaults = new LinkedHashMap<>();
        for (EnchantMeta meta : EnchantRegistry.REGISTRY.values()) {
            // The list of known categories is rebuilt for every entry; anything outside it counts
            // as uncategorised.
            boolean known = List.of("armor", "melee", "tools", "bow", "fishing", "trident", "crossbow", "mace").contains(meta.category());
            // For example, an entry in category "bow" lands only in the bow group, while an entry
            // with an unlisted category lands only in "other".
            if (meta.category().equals(category) || (!known && category.equals("other"))) defaults.put(meta.key(), true);
        }
        return group(componentName, fixedId, defaults);
    }

    private static Map<String, Boolean> ordered(Object... keyValues) {
        Map<String, Boolean> out = new LinkedHashMap<>();
        // Arguments alternate between a String key and a Boolean value: an odd count throws
        // `ArrayIndexOutOfBoundsException` and a wrong type throws `ClassCastException`. A
        // repeated key overwrites the value but keeps its first position.
        for (int i = 0; i < keyValues.length; i += 2) out.put((String) keyValues[i], (Boolean) keyValues[i + 1]);
        return out;
    }
}
