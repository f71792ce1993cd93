package dev.loki.lovisual.features.module.modules.visuals.nametags;

import dev.loki.lovisual.features.module.modules.visuals.nametags.parts.NameTagOpponentRenderer;
import dev.loki.lovisual.features.module.modules.visuals.nametags.render.NameTagLabelBuilder;
import dev.loki.lovisual.features.module.modules.visuals.nametags.render.NameTagRenderer;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.player.effect.tracker.StatusEffectView;
import dev.loki.lovisual.util.pvp.opponents.TotemPopCounter;
import dev.loki.lovisual.util.pvp.opponents.TotemPopSnapshot;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Per-frame player collection and RenderEntry assembly for NameTags.
 * All methods receive the NameTags instance whose per-instance state
 * (renderQueue, seenIds, caches) they fill.
 */
final class NameTagsCollector {
    private NameTagsCollector() {
    }

    private static final int INFO_COLOR_DEFAULT = -30070;
    private static final float NAMEPLATE_EXTRA_LIFT = 8.0F;

    private record Cutoff(double maxCutoff, boolean hasUnlimited) {
    }

    private record Flags(boolean nameplate, boolean slots, boolean effects) {
    }

    private record Equipment(ItemStack[] slots, List<List<NameTagModel.EnchantLine>> lines, int maxLines) {
    }

    private static final ItemStack[] EMPTY_SLOTS = new ItemStack[0];

    /**
     * Rebuilds the render queue for one frame. If the module is off or there is no level or
     * player, the previous frame's queue is left untouched. Past that check, the queue is always
     * cleared before any other return.
     */
    static void collect(NameTags tags, TextRenderer textRenderer, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        if (!tags.isEnabled() || mc.level == null || mc.player == null) {
            return;
        }

        // Shared per-frame state is refreshed once here, before any entry is built. buildEntry
        // reads the totem pop counter for every player.
        NameTagRenderer.ensureFontCache(tags, textRenderer);
        StatusEffectView.sync(mc);
        TotemPopCounter.tick();

        float dt = AnimationUtility.deltaTime();
        // seenIds is refilled in gatherPlayers with every player that passes shouldRender,
        // including players that are later dropped by distance.
        tags.renderQueue.clear();
        tags.playerBuffer.clear();
        tags.seenIds.clear();

        boolean wantNameplate = tags.toggles.get("Show nameplate");
        boolean wantSlots = tags.toggles.get("Show armor row");
        boolean wantEffects = tags.toggles.get("Show effects");
        boolean wantOpponent = tags.opponentAppleCooldowns.get() && NameTagOpponentRenderer.isOpponentAppleTrackingEnabled();
        // With nothing wanted, the method returns with an empty queue, so stale entries are not
        // drawn again. Cache pruning is skipped on this path.
        if (!wantNameplate && !wantSlots && !wantEffects && !wantOpponent) {
            return;
        }

        // This is a coarse pre-filter: a player is skipped only if beyond every wanted feature's
        // limit. Per-feature limits are applied again in buildEntry.
        Cutoff cutoff = computeCutoff(tags, wantNameplate, wantSlots, wantEffects, wantOpponent);
        Vec3 cameraPos = cameraPos(mc);
        gatherPlayers(tags, mc, cameraPos);

        Flags want = new Flags(wantNameplate, wantSlots, wantEffects);
        for (Player player : tags.playerBuffer) {
            NameTagModel.RenderEntry entry = buildEntry(tags, player, cameraPos, textRenderer, dt, tickDelta, want, cutoff);
            if (entry != null) {
                tags.renderQueue.add(entry);
            }
        }

        // Pruning runs after every entry is built, so the caches used this frame are already
        // filled.
        NameTagCache.pruneCaches(tags);
    }

    /** Returns the largest render cutoff and whether any wanted feature has no distance limit. */
    private static Cutoff computeCutoff(NameTags tags, boolean wantNameplate, boolean wantSlots,
                                        boolean wantEffects, boolean wantOpponent) {
        // Example: nameplate limited to 32 and opponent overlays on gives 80, so players up to 80
        // pass and their nameplate is then dropped per feature. One unlimited feature disables the
        // pre-filter whatever maxCutoff is.
        boolean hasUnlimited = false;
        double maxCutoff = 0.0;
        if (wantNameplate) {
            if (tags.distanceToggles.get("nameplate")) {
                // intValue() truncates the setting, so 32.7 acts as 32.
                maxCutoff = Math.max(maxCutoff, tags.plateDistance.get().intValue());
            } else {
                hasUnlimited = true;
            }
        }
        if (wantSlots) {
            if (tags.distanceToggles.get("slots")) {
                maxCutoff = Math.max(maxCutoff, tags.slotsDistance.get().intValue());
            } else {
                hasUnlimited = true;
            }
        }
        if (wantEffects) {
            if (tags.distanceToggles.get("effects")) {
                maxCutoff = Math.max(maxCutoff, tags.effectsDistance.get().intValue());
            } else {
                hasUnlimited = true;
            }
        }
        if (wantOpponent) {
            // Opponent overlays use a fixed 80-block cutoff.
            double oppCutoff = 80.0;
            if (oppCutoff > 0.0) {
                maxCutoff = Math.max(maxCutoff, oppCutoff);
            } else {
                hasUnlimited = true;
            }
        }
        return new Cutoff(maxCutoff, hasUnlimited);
    }

    private static Vec3 cameraPos(Minecraft mc) {
        if (mc.gameRenderer != null && mc.gameRenderer.mainCamera() != null) {
            return mc.gameRenderer.mainCamera().position();
        }
        // Without a camera this falls back to the player position. It is null only when the player
        // is too, and buildEntry then treats every distance as 0.
        return mc.player != null ? mc.player.position() : null;
    }

    private static void gatherPlayers(NameTags tags, Minecraft mc, Vec3 cameraPos) {
        for (Player player : mc.level.players()) {
            if (!tags.shouldRender(player)) {
                continue;
            }
            tags.playerBuffer.add(player);
            tags.seenIds.add(player.getUUID());
        }
        // Players are sorted by descending squared distance to the camera, so the queue is built
        // farthest first. The sort is skipped for a single player or when there is no camera.
        if (cameraPos != null && tags.playerBuffer.size() > 1) {
            double camX = cameraPos.x;
            double camY = cameraPos.y;
            double camZ = cameraPos.z;
            tags.playerBuffer.sort(Comparator.comparingDouble((Player candidate) -> candidate.distanceToSqr(camX, camY, camZ)).reversed());
        }
    }

    /**
     * Returns null when the player is beyond the pre-filter cutoff or resolveAnchor yields no
     * anchor.
     */
    private static NameTagModel.RenderEntry buildEntry(NameTags tags, Player player, Vec3 cameraPos, TextRenderer textRenderer,
                                          float dt, float tickDelta, Flags want, Cutoff cutoff) {
        Vec3 pos = NameTagProjection.lerpedPos(player, tickDelta);
        // Uses the tick-interpolated position so the distance matches where the tag is drawn
        // between ticks.
        double dist = cameraPos == null ? 0.0 : cameraPos.distanceTo(pos);
        // A maxCutoff of 0 means no limit here, for example when every wanted limit is set to 0.
        if (!cutoff.hasUnlimited() && cutoff.maxCutoff() > 0.0 && dist > cutoff.maxCutoff()) {
            return null;
        }

        NameTagProjection.Anchor anchor = NameTagProjection.resolveAnchor(player, pos, tickDelta);
        if (anchor == null) {
            return null;
        }

        float distOffset = NameTagLayoutEngine.computeDistanceOffset(dist);

        // Lift the nameplate by a fixed amount plus the ESP name section height.
        int sectionLift = Math.round(NAMEPLATE_EXTRA_LIFT) + NameTagLayoutEngine.computeEspNameSectionLift(player);
        int nameY = NameTagLayoutEngine.computeNameY(anchor.rect(), anchor.anchorY(), distOffset) - sectionLift;

        // Apply per-distance toggle cutoffs after the global cutoff.
        Flags flags = applyDistanceCutoffs(tags, want, dist);

        TotemPopSnapshot snapshot = TotemPopCounter.snapshot(player.getUUID());
        float totemPopAnimation = NameTagCache.updateTotemPopAnimation(tags, player, snapshot, dt);
        int totemPopCount = NameTagCache.resolveTotemPopCount(tags, player, snapshot, totemPopAnimation);

        // labelInfo is null whenever the nameplate is off, including when it is dropped by
        // distance. infoColor then takes the default.
        NameTagModel.LabelInfo labelInfo = flags.nameplate() ? NameTagLabelBuilder.buildLabelInfo(tags, player) : null;
        int infoColor = labelInfo != null ? labelInfo.infoColor() : INFO_COLOR_DEFAULT;
        NameTagModel.NameplateLayout nameplateLayout = buildLayout(tags, player, textRenderer, labelInfo, flags, dist, anchor.centerX(), nameY, totemPopCount, totemPopAnimation);

        Equipment equipment = resolveEquipment(tags, player, flags);
        List<MobEffectInstance> effects = flags.effects() ? NameTagCache.resolveEffects(tags, player) : List.of();

        // The equipment row is lifted by the same section offset as the nameplate.
        int itemsY = NameTagLayoutEngine.computeItemsY(anchor.rect(), nameY, distOffset) - sectionLift;

        return new NameTagModel.RenderEntry(
                player,
                dist,
                distOffset,
                anchor.centerX(),
                nameY,
                itemsY,
                anchor.rect(),
                flags.slots(),
                flags.nameplate(),
                flags.effects(),
                labelInfo,
                infoColor,
                nameplateLayout,
                equipment.slots(),
                equipment.lines(),
                equipment.maxLines(),
                effects,
                totemPopCount,
                totemPopAnimation
        );
    }

    /** Applies per-feature distance toggles. */
    private static Flags applyDistanceCutoffs(NameTags tags, Flags want, double dist) {
        // Compares against the same truncated settings as computeCutoff, so a feature passes the
        // pre-filter and still drops here when its own limit is lower.
        boolean renderSlots = want.slots();
        if (renderSlots && tags.distanceToggles.get("slots") && dist > tags.slotsDistance.get().intValue()) {
            renderSlots = false;
        }
        boolean renderNameplate = want.nameplate();
        if (renderNameplate && tags.distanceToggles.get("nameplate") && dist > tags.plateDistance.get().intValue()) {
            renderNameplate = false;
        }
        boolean renderEffects = want.effects();
        if (renderEffects && tags.distanceToggles.get("effects") && dist > tags.effectsDistance.get().intValue()) {
            renderEffects = false;
        }
        return new Flags(renderNameplate, renderSlots, renderEffects);
    }

    private static NameTagModel.NameplateLayout buildLayout(NameTags tags, Player player, TextRenderer textRenderer,
                                               NameTagModel.LabelInfo labelInfo, Flags flags, double dist, int centerX,
                                               int nameY, int popCount, float popAnim) {
        // Also null when the nameplate was turned off by its distance limit after the label step.
        if (!flags.nameplate() || labelInfo == null) {
            return null;
        }
        return NameTagLayoutEngine.buildLayout(
                tags,
                player,
                tags.cachedNameTr != null ? tags.cachedNameTr : textRenderer,
                tags.cachedHpTr != null ? tags.cachedHpTr : textRenderer,
                labelInfo,
                dist,
                centerX,
                nameY,
                popCount,
                popAnim
        );
    }

    private static Equipment resolveEquipment(NameTags tags, Player player, Flags flags) {
        if (!flags.slots()) {
            // Empty slots and no lines keep the entry's shape fixed, so render code loops over
            // nothing instead of checking for null. A zero-length array has no elements to change,
            // so one instance is shared.
            return new Equipment(EMPTY_SLOTS, List.of(), 0);
        }
        ItemStack[] slots = NameTagCache.getCachedEquipmentSlots(tags, player);
        NameTagModel.EnchantCache cache = NameTagCache.resolveEnchantCache(tags, player, slots);
        return new Equipment(slots, cache.lines, cache.maxLines);
    }
}
