package dev.loki.lovisual.features.module.modules.visuals.items.held;

import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.modules.visuals.items.held.lua.HandScripts;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.helpers.util.TickDelta;
import dev.loki.lovisual.util.animation.EaseCurves;
import dev.loki.lovisual.util.animation.hand.state.HandAnimState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;

/**
 * Plays a smooth item-holding animation in place of the linear vanilla equip, driven
 * by a dynamics model (sway, drift, walking bob) and/or hand scripts.
 *
 * <p>See {@link #shapeEquipProgress} for how the raw equip progress is reshaped.
 */
@ModuleInfo(
        id = "holdmyitems",
        displayName = "Item Holder",
        aliases = "itemholder",
        category = ModuleCategory.VISUALS,
        description = "Плавная анимация удержания предмета в руке вместо линейного ваниллового equip"
)
public final class HoldMyItems extends Module {

    /** Live dynamics state, fed each frame. */
    private final HandAnimState handAnim = new HandAnimState();

    /**
     * Stays null until scripts() is first called; tick, render and onEnable skip it until then.
     */
    private HandScripts scripts;

    /**
     * dynamicsActive and scriptsActive compare against these names; "Both" makes both true.
     */
    public final ModeValue handMode = modeSetting("holdMyItemsMode", "mode", "Dynamics", "Dynamics", "Scripts", "Both");
    public final NumberValue<Float> swayIntensity = num("sway_intensity", 1.0F, 0.0F, 2.0F);
    public final NumberValue<Float> easeStrength = num("ease_strength", 1.6F, 0.5F, 3.5F);
    public final BooleanValue offhandToo = bool("offhand", true);
    public final BooleanValue walkBob = bool("walk_bob", true);
    public final NumberValue<Float> bobStrength = visibleWhen(
            num("bob_strength", 1.0F, 0.0F, 2.0F), walkBob::get);
    public final BooleanValue useDrift = bool("use_drift", true);
    public final NumberValue<Float> driftStrength = visibleWhen(
            num("drift_strength", 1.0F, 0.0F, 2.0F), useDrift::get);
    public final BooleanValue joinAppear = bool("join_appear", true);
    public final BooleanValue gripEnabled = bool("grip_enabled", true);
    public final NumberValue<Float> gripExtend = visibleWhen(
            num("grip_extend", 0.30F, -0.3F, 1.2F), gripEnabled::get);
    public final NumberValue<Float> gripSlide = visibleWhen(
            num("grip_slide", 0.10F, -0.2F, 0.4F), gripEnabled::get);
    public final NumberValue<Float> gripOut = visibleWhen(
            num("grip_out", 0.05F, -0.25F, 0.25F), gripEnabled::get);
    public final NumberValue<Float> gripForward = visibleWhen(
            num("grip_forward", 0.14F, -0.2F, 0.5F), gripEnabled::get);
    public final NumberValue<Float> gripTilt = visibleWhen(
            num("grip_tilt", 0.0F, -90.0F, 90.0F), gripEnabled::get);
    public final NumberValue<Float> gripTurn = visibleWhen(
            num("grip_turn", 0.0F, -90.0F, 90.0F), gripEnabled::get);
    public final NumberValue<Float> gripRoll = visibleWhen(
            num("grip_roll", 0.0F, -180.0F, 180.0F), gripEnabled::get);

    /** Force both hands to render on-screen while Scripts is driving the model. */
    public final BooleanValue alwaysHands = visibleWhen(
            bool("always_hands", false), this::scriptsActive);

    /**
     * @return {@code true} when the module is enabled, scripts are active and
     *     both hands should be drawn.
     */
    public boolean forcesBothHands() {
        // All three must hold; the toggle alone does nothing while the mode is Dynamics.
        return isEnabled() && scriptsActive() && alwaysHands.get();
    }

    /**
     * @return the script registry, or {@code null} when the module is disabled or
     *     scripts are not active (also {@code null} before it was first created).
     */
    public HandScripts scriptsOrNull() {
        // Never creates the registry, unlike scripts().
        return isEnabled() && scriptsActive() ? scripts : null;
    }

    /** Advance the hand particles once per tick. */
    @Override
    public void onTick() {
        // Ticks whenever the registry exists and the mode includes scripts, independent of
        // isEnabled.
        if (scripts != null && scriptsActive()) {
            scripts.particles().tick();
        }
    }

    @Override
    public WorldPhase getWorldPhase() {
        return WorldPhase.END_MAIN;
    }

    /** Render hand particles in world space. */
    @Override
    public void onRenderWorldEngine(Renderer3D renderer, Renderer3D depthRenderer, float deltaTicks) {
        if (scripts != null && isEnabled() && scriptsActive()) {
            scripts.particles().render(renderer, deltaTicks);
        }
    }

    /** True when the dynamics sway/drift/bob model should drive the hand transforms. */
    public boolean dynamicsActive() {
        // Any mode other than "Scripts", including "Both", runs the dynamics model.
        return !"Scripts".equals(handMode.get());
    }

    /** True when hand scripts should contribute hand keyframes. */
    public boolean scriptsActive() {
        // Any mode other than "Dynamics" runs scripts.
        return !"Dynamics".equals(handMode.get());
    }

    /** The hand-script registry; lazily constructed so module init stays cheap. */
    public HandScripts scripts() {
        // Created on the first call only; later calls return the same instance.
        if (scripts == null) {
            scripts = new HandScripts();
        }
        return scripts;
    }

    public HandAnimState handAnim() {
        return handAnim;
    }

    /** Snapshot current player motion + tick cadence for the hand renderer's next frame. */
    @Override
    public void onFrame(float tickDelta) {
        if (!isEnabled()) {
            return;
        }
        LocalPlayer player = Minecraft.getInstance().player;
        // No player outside a world; the dynamics state is left as it was.
        if (player == null) {
            return;
        }
        // Each use flag is true only while the player is using an item in that hand.
        handAnim.beginFrame(
                player,
                Minecraft.getInstance().level,
                player.getViewYRot(tickDelta),
                player.getViewXRot(tickDelta),
                player.isUsingItem() && player.getUsedItemHand() == InteractionHand.MAIN_HAND,
                player.isUsingItem() && player.getUsedItemHand() == InteractionHand.OFF_HAND,
                TickDelta.fixedDeltaTicks());
    }

    @Override
    public void onEnable() {
        // Dynamics state starts over on every enable.
        handAnim.reset();
        if (scripts != null) {
            // Only an existing registry is reloaded; none is created here.
            scripts.reload();
        }
    }

    /**
     * Reshape a linear equip progress {@code [0,1]} with
     * {@link EaseCurves#shapeEquipProgress}, using the Ease and Sway sliders.
     */
    public float shapeEquipProgress(float linear) {
        // Both sliders are read on every call, so changes apply on the next frame.
        return EaseCurves.shapeEquipProgress(linear, easeStrength.get(), swayIntensity.get());
    }

}
