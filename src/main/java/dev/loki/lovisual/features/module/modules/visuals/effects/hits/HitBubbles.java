/*
 * Draws a textured, spinning bubble quad where the local player's attack hit a living target,
 * fading it in, holding it, then fading it out. handleHit records a Bubble with the hit point, the
 * player's last yaw and pitch, and a start time. onRenderWorldEngine runs in the END_MAIN world
 * phase: it drops bubbles older than the summed phase durations, then adds one additive quad per
 * visible bubble to a batched mesh. The bubble list is shared by both methods and is emptied on
 * disable.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.hits;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.mixininterface.entity.ILocalPlayer;
import dev.loki.lovisual.render.engine.animation.AnimatedColorModeOptions;
import dev.loki.lovisual.render.engine.animation.AnimatedRenderColors;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.texture.TextureStorage;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;
import dev.loki.lovisual.render.helpers.particle.OrientedQuadRenderer;
import dev.loki.lovisual.util.animation.ThreeStageProgress;
import dev.loki.lovisual.util.combat.hit.AttackHitPoint;
import dev.loki.lovisual.util.time.GameClock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * HitBubbles renderer — spawns a bubble at the attack hit point on every local-player attack
 * and runs a 3-phase appear/hold/disappear animation. Colours are resolved via the shared
 * {@link AnimatedRenderColors} helper.
 */
@ModuleInfo(
        id = "hitbubbles",
        displayName = "HitBubbles",
        category = ModuleCategory.VISUALS,
        description = "Пузыри в точке попадания с трёхфазной анимацией появления/жизни/исчезновения"
)
public final class HitBubbles extends Module {
    private static final float CHARGED_THRESHOLD = 0.9F;
    private final ModeValue colorMode = modeSetting("hitBubblesColorMode", "color_mode", "Static", AnimatedColorModeOptions.OPTIONS);
    private final NumberValue<Integer> colorSpeed = num("hitBubblesColorSpeed", "color_speed", 18, 2, 54);
    private final RGBAColorValue colorValue = color("hitBubblesColor", "color", "#FF55FFFF");
    private final RGBAColorValue colorValue2 = visibleWhen(color("hitBubblesColor2", "color2", "#FFFF5555"), this::usesSecondaryColor);
    private final NumberValue<Float> bubbleScale = num("hitBubblesScale2", "scale", 1.0f, 0.4f, 2.0f);
    private final NumberValue<Float> rotateSpeed = num("hitBubblesRotateSpeed", "rotate_speed", 2.0f, 0.5f, 5.0f);
    private final NumberValue<Integer> appearMs = num("hitBubblesAppearMs", "appear_duration_ms", 150, 20, 1500);
    private final NumberValue<Integer> existMs = num("hitBubblesExistMs", "exist_duration_ms", 300, 20, 2000);
    private final NumberValue<Integer> disappearMs = num("hitBubblesDisappearMs", "disappear_duration_ms", 300, 20, 2000);
    private final BooleanValue onlyPlayers = bool("hitBubblesOnlyPlayers2", "only_players", true);
    private final BooleanValue depthTest = bool("hitBubblesDepthTest2", "depth_test", true);
    /**
     * Bubbles stay here in spawn order from handleHit until the render pass finds them older than
     * appear + exist + disappear milliseconds.
     */
    private final List<Bubble> bubbles = new ArrayList<>();

    @Override
    public void onDisable() {
        bubbles.clear();
    }

    /**
     * The hit is ignored when the module is off, there is no player or level, the target is not a
     * LivingEntity, or only_players is set and the target is not a Player.
     */
    public void handleHit(Entity target) {
        Minecraft mc = Minecraft.getInstance();
        if (!isEnabled() || mc.player == null || mc.level == null) return;
        if (!(target instanceof LivingEntity)) return;
        if (onlyPlayers.get() && !(target instanceof Player)) return;
        ILocalPlayer access = (ILocalPlayer) mc.player;
        float yaw = access.lovisual$getLastYaw();
        float pitch = access.lovisual$getLastPitch();
        // The hit point is found from the last yaw and pitch; when resolve gives null, the
        // target's position() is used instead.
        Vec3 point = AttackHitPoint.resolve(target, yaw, pitch);
        if (point == null) point = target.position();
        // Yaw is stored negated, and that is the value later passed to OrientedQuadRenderer.
        bubbles.add(new Bubble(point, -yaw, pitch, GameClock.millis()));
    }

    @Override
    public WorldPhase getWorldPhase() {
        return WorldPhase.END_MAIN;
    }

    @Override
    public void onRenderWorldEngine(Renderer3D renderer, Renderer3D depthRenderer, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        if (!isEnabled() || mc.player == null || mc.level == null) return;
        if (bubbles.isEmpty()) return;
        long totalMs = totalDurationMs();
        // With the defaults 150 + 300 + 300 = 750 ms, a bubble started at 1000 ms is removed once
        // the clock passes 1750.
        bubbles.removeIf(bubble -> GameClock.millis() - bubble.startMs > totalMs);
        if (bubbles.isEmpty()) return;
        // With depth test on, the liquid-ignoring pipeline is drawn in PRE_DEPTH mode; with it
        // off, the plain additive pipeline is drawn in MAIN mode.
        boolean useDepth = depthTest.get();
        RenderPipeline pipeline = useDepth
                ? LoVisualRenderPipelines.WORLD_TEXTURED_ADDITIVE_LIQUID_IGNORE
                : LoVisualRenderPipelines.WORLD_TEXTURED_ADDITIVE;
        Renderer3D.DepthMode depthMode = useDepth
                ? Renderer3D.DepthMode.PRE_DEPTH
                : Renderer3D.DepthMode.MAIN;
        MeshBuilder mesh = renderer.batchTextured(pipeline, TextureStorage.BUBBLE, depthMode);
        // With no mesh, nothing is drawn this frame, but the bubbles are kept for later frames.
        if (mesh == null) return;
        long now = GameClock.millis();
        for (Bubble b : bubbles) {
            long elapsed = now - b.startMs;
            float visibility = ThreeStageProgress.visibility(
                    elapsed, appearMs.get(), existMs.get(), disappearMs.get());
            // Bubbles that are almost invisible are skipped, so their rotation does not advance
            // either.
            if (visibility <= 0.01f) continue;
            // Rotation advances once per rendered frame, not per millisecond, so the spin rate
            // follows the frame rate: angularVelocity 1.0 with rotate_speed 2.0 turns 2 degrees
            // each frame.
            b.rotationDeg -= b.angularVelocity * rotateSpeed.get();
            // At full visibility with a scale setting of 1.0, the quad is drawn at size 2.0, and
            // it shrinks with visibility during the appear and disappear phases.
            float scale = visibility * 2.0f * bubbleScale.get();
            // Each corner samples the colour mode at a different phase offset, so animated modes
            // shift across the quad.
            int c1 = applyOpacity(getColorArgb(270), visibility);
            int c2 = applyOpacity(getColorArgb(0), visibility);
            int c3 = applyOpacity(getColorArgb(180), visibility);
            int c4 = applyOpacity(getColorArgb(90), visibility);
            OrientedQuadRenderer.addOrientedQuad(mesh, b.pos, b.yaw, b.pitch, b.rotationDeg, scale, c1, c2, c3, c4);
        }
    }

    private long totalDurationMs() {
        // The cast to long happens before the additions, so the sum is done in long arithmetic.
        return (long) appearMs.get() + existMs.get() + disappearMs.get();
    }

    private boolean usesSecondaryColor() {
        return AnimatedRenderColors.usesSecondary(AnimatedColorModeOptions.parse(colorMode.get()));
    }

    private int getColorArgb(int phase) {
        return AnimatedRenderColors.resolve(AnimatedColorModeOptions.parse(colorMode.get()), colorSpeed.get(),
                phase, colorValue.getArgb(), colorValue2.getArgb());
    }

    /**
     * Opacity is clamped to [0,1] and scales only the alpha byte: alpha 0xFF at opacity 0.5 gives
     * (int) 127.5 = 127, and RGB is kept unchanged.
     */
    private static int applyOpacity(int argb, float opacity) {
        float clamped = Math.min(1.0f, Math.max(0.0f, opacity));
        int alpha = (argb >>> 24) & 0xFF;
        int newAlpha = Mth.clamp((int) (alpha * clamped), 0, 255);
        return (newAlpha << 24) | (argb & 0x00FFFFFF);
    }

    private static final class Bubble {
        private final Vec3 pos;
        private final float yaw;
        private final float pitch;
        private final long startMs;
        private final float angularVelocity;
        private float rotationDeg;

        private Bubble(Vec3 pos, float yaw, float pitch, long startMs) {
            this.pos = pos;
            this.yaw = yaw;
            this.pitch = pitch;
            this.startMs = startMs;
            // Each bubble gets its own random spin factor in [0.5, 2.0), so bubbles spawned
            // together turn at different rates.
            this.angularVelocity = 0.5f + (float) Math.random() * 1.5f;
        }
    }
}
