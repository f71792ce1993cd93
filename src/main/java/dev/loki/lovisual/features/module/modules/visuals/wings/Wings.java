/*
 * Draws wings on players' backs during the END_MAIN world phase, using either procedural
 * WingShapes contours or a loaded wing model, as the source setting chooses. Each frame,
 * onRenderWorldEngine reads the settings into style records and picks players by target mode,
 * camera view and chest slot. It then passes each chosen player to renderOne. renderOne applies a
 * rate-limited body yaw for the local player only, then hands off to WingModelRenderer or
 * WingsRenderer. selfYaw and selfYawReady carry that smoothing across frames.
 */
package dev.loki.lovisual.features.module.modules.visuals.wings;

import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.modules.visuals.wings.model.WingModelDef;
import dev.loki.lovisual.features.module.modules.visuals.wings.model.WingModelRenderer;
import dev.loki.lovisual.features.module.modules.visuals.wings.model.WingModels;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.features.relations.PlayerRelations;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

@ModuleInfo(id = "wings", displayName = "Wings", category = ModuleCategory.ACCESSORIES, description = "Крылья на спине игрока: 8 типов формы, анимация взмахов")
public final class Wings extends dev.loki.lovisual.features.module.core.Module {
    private final ModeValue source = modeSetting("wingsSource", "source", "Procedural", "Procedural", "Model");
    /**
     * Model-only and procedural-only settings use opposite usesModel predicates, so exactly one of
     * wingModel and wingType is visible at a time.
     */
    private final ModeValue wingModel = visibleWhen(
            modeSetting("wingsModel", "model", "Angel", WingModelDef.NAMES),
            this::usesModel);
    private final ModeValue wingType = visibleWhen(
            modeSetting("wingsType", "type", "Angelic", WingShapes.TYPES), () -> !usesModel());
    private final ModeValue target = modeSetting("wingsTarget", "target", "Self", "Self", "Friends", "All Players");

    private final NumberValue<Float> scale = num("wingsScale", "scale", 1.0f, 0.3f, 3.0f);
    private final BooleanValue flapping = visibleWhen(
            bool("wingsFlapping", "flapping", true), () -> !usesModel());
    /**
     * Flap strength and speed are shown only in procedural mode while flapping is on, but both are
     * still passed into the style in every case.
     */
    private final NumberValue<Float> flapStrength = visibleWhen(
            num("wingsFlapStrength", "flap_strength", 30.0f, 5.0f, 60.0f),
            () -> !usesModel() && flapping.get());
    private final NumberValue<Float> flapSpeed = visibleWhen(
            num("wingsFlapSpeed", "flap_speed", 3.0f, 0.5f, 8.0f),
            () -> !usesModel() && flapping.get());

    private final BooleanValue throughWalls = bool("wingsThroughWalls", "through_walls", false);
    private final BooleanValue glow = visibleWhen(bool("wingsGlow", "glow", true), () -> !usesModel());
    private final BooleanValue outline = visibleWhen(bool("wingsOutline", "outline", true), () -> !usesModel());
    private final BooleanValue ribs = visibleWhen(bool("wingsRibs", "ribs", true), () -> !usesModel());
    private final RGBAColorValue color = color("wingsColor", "color", "#FFFFFFDC");

    /** Стабилизированный поворот своего тела: следует за целью с ограничением
     *  поворота не более 14° за кадр. */
    private float selfYaw;
    /**
     * While false, the next self frame copies the target yaw instead of easing toward it.
     */
    private boolean selfYawReady;

    @Override
    public WorldPhase getWorldPhase() {
        return WorldPhase.END_MAIN;
    }

    @Override
    public void onEnable() {
        // WingModels is cleared on every enable, before any later frame calls WingModels.get.
        WingModels.clear();
    }

    @Override
    public void onDisable() {
        // Makes the first self frame after re-enabling snap to the current body yaw rather than
        // ease from a stale angle.
        selfYawReady = false;
    }

    private boolean usesModel() {
        return "Model".equals(source.get());
    }

    @Override
    public void onRenderWorldEngine(Renderer3D renderer, Renderer3D depthRenderer, float delta) {
        Minecraft mc = Minecraft.getInstance();
        if (!isEnabled() || mc.level == null || mc.player == null || renderer == null) return;

        // Styles are rebuilt each frame so setting changes apply at once; the last flag is the
        // inverse of throughWalls.
        WingsRenderer.Style style = new WingsRenderer.Style(wingType.get(), scale.get(), flapping.get(),
                flapStrength.get(), flapSpeed.get(), color.getArgb(),
                glow.get(), outline.get(), ribs.get(), !throughWalls.get());
        // In Model mode, a null result from WingModels.get skips the whole frame for every player,
        // with no procedural fallback.
        WingModels.Loaded model = usesModel()
                ? WingModels.get(WingModelDef.byName(wingModel.get()))
                : null;
        if (usesModel() && model == null) return;
        // Masking with 0xFFFFFF keeps only the low 24 RGB bits of the ARGB color, dropping alpha
        // for the model path.
        WingModelRenderer.Style modelStyle =
                new WingModelRenderer.Style(scale.get(), color.getArgb() & 0xFFFFFF, !throughWalls.get());

        // The local player is drawn only outside first-person view, while alive, and without an
        // elytra in the chest slot.
        if (showsSelf() && !mc.options.getCameraType().isFirstPerson() && mc.player.isAlive() && !hasElytra(mc.player)) {
            renderOne(renderer, mc.player, delta, style, model, modelStyle, true);
        }
        if (showsOthers()) {
            for (Player player : mc.level.players()) {
                // The local player is skipped here because the branch above already handled it,
                // which also stops it being drawn twice under All Players.
                if (player == mc.player || !player.isAlive() || hasElytra(player) || !showsOthers(player)) continue;
                renderOne(renderer, player, delta, style, model, modelStyle, false);
            }
        }
    }

    private void renderOne(Renderer3D renderer, Player player, float delta,
                           WingsRenderer.Style style,
                           WingModels.Loaded model,
                           WingModelRenderer.Style modelStyle,
                           boolean isSelf) {
        // delta interpolates between last tick's and this tick's body yaw, taking the shorter way
        // around.
        float targetYaw = Mth.rotLerp(delta, player.yBodyRotO, player.yBodyRot);
        float bodyYaw;
        if (isSelf) {
            // Стабилизация только для своего тела; у остальных игроков поворот берётся напрямую.
            if (selfYawReady && player.tickCount >= 2) {
                selfYaw += Mth.clamp(Mth.wrapDegrees(targetYaw - selfYaw), -14.0F, 14.0F);
            } else {
                selfYaw = targetYaw;
                selfYawReady = true;
            }
            bodyYaw = selfYaw;
        } else {
            bodyYaw = targetYaw;
        }
        // model is non-null only in Model mode, so it alone picks the renderer.
        if (model != null) {
            WingModelRenderer.render(renderer, player, delta, bodyYaw, model, modelStyle);
        } else {
            WingsRenderer.render(renderer, player, delta, bodyYaw, style);
        }
    }

    private boolean showsSelf() {
        String t = target.get();
        return "Self".equals(t) || "All Players".equals(t);
    }

    /**
     * Self mode returns false here, so the player loop never runs.
     */
    private boolean showsOthers() {
        return "Friends".equals(target.get()) || "All Players".equals(target.get());
    }

    private boolean showsOthers(Player player) {
        String t = target.get();
        if ("All Players".equals(t)) return true;
        // Friendship is looked up by game profile name.
        if ("Friends".equals(t)) return PlayerRelations.get().isFriend(player.getGameProfile().name());
        return false;
    }

    /**
     * Only the chest slot is checked, and wings are hidden whenever an elytra is worn there.
     */
    private static boolean hasElytra(Player player) {
        return player.getItemBySlot(EquipmentSlot.CHEST).is(Items.ELYTRA);
    }
}
