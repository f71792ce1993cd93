/*
 * Draws overhead voice activity indicators for nearby speaking players and, outside first person,
 * for the local player, using state read from the voice chat bridge. Each frame,
 * onRenderWorldEngine opens an additive colored batch for rings and an additive bloom-textured
 * batch for halos. It then takes up to MAX_SPEAKERS speakers active within the hold window,
 * resolves each to a loaded player and culls by distance. It picks the whisper or normal color and
 * hands the drawing to VoiceIndicatorRenderer. renderSelf then adds the local player's rings and a
 * muted cross.
 */
package dev.loki.lovisual.features.module.modules.misc.voice;

import dev.loki.lovisual.compat.voicechat.VoiceChatBridge;
import dev.loki.lovisual.compat.voicechat.VoiceState;
import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.render.engine.math.RenderMath;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.texture.TextureStorage;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;
import dev.loki.lovisual.util.time.GameClock;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

@ModuleInfo(id = "voicechat", displayName = "VoiceChat", category = ModuleCategory.MISC)
public class VoiceChat extends dev.loki.lovisual.features.module.core.Module {

    /**
     * Extra height in blocks above the top of the bounding box where the indicator is centred.
     */
    private static final float HEAD_OFFSET = 0.55f;
    /**
     * Upper bound on speakers requested from the state per frame, which caps the quads emitted.
     */
    private static final int MAX_SPEAKERS = 64;

    /**
     * Milliseconds a speaker stays active after their last voice activity; the same value is
     * passed to every state query in a frame.
     */
    private final NumberValue<Integer> holdMs = num("voiceChatHoldMs", "hold_ms", 350, 100, 1500);
    private final NumberValue<Float> maxDistance = num("voiceChatMaxDistance", "max_distance", 32f, 8f, 96f);
    private final NumberValue<Float> indicatorSize = num("voiceChatIndicatorSize", "indicator_size", 1f, 0.5f, 2.5f);
    private final BooleanValue pulse = bool("voiceChatPulse", "pulse", true);
    private final BooleanValue showSelf = bool("voiceChatShowSelf", "show_self", true);
    /**
     * Shown only with show_self, since the muted cross is drawn only inside renderSelf.
     */
    private final BooleanValue showMuted = visibleWhen(bool("voiceChatShowMuted", "show_muted", true), showSelf::get);
    private final RGBAColorValue color = color("voiceChatColor", "color", "#FF55FF77");
    private final RGBAColorValue whisperColor = color("voiceChatWhisperColor", "whisper_color", "#FFFFD255");
    private final RGBAColorValue selfColor = visibleWhen(color("voiceChatSelfColor", "self_color", "#FF55AAFF"), showSelf::get);
    /**
     * Relevant only when both the self indicator and the muted marker are enabled.
     */
    private final RGBAColorValue mutedColor = visibleWhen(color("voiceChatMutedColor", "muted_color", "#FFFF5555"), () -> showSelf.get() && showMuted.get());

    @Override
    protected String getUnavailableReason() {
        // An empty string marks the module available; the message is returned when the bridge
        // reports the mod missing.
        return VoiceChatBridge.isInstalled() ? "" : "Simple Voice Chat is not installed";
    }

    @Override
    public WorldPhase getWorldPhase() {
        return WorldPhase.AFTER_POST_PROCESS;
    }

    @Override
    public void onRenderWorldEngine(Renderer3D renderer, Renderer3D depthRenderer, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        if (!isEnabled() || mc.level == null || mc.player == null || !VoiceChatBridge.isInstalled()) return;

        // Additive colored batch for the rings, additive textured bloom batch for the halo.
        MeshBuilder rings = renderer.batch(LoVisualRenderPipelines.WORLD_COLORED_ADDITIVE, Renderer3D.DepthMode.MAIN);
        MeshBuilder halo = renderer.batchTextured(LoVisualRenderPipelines.WORLD_TEXTURED_ADDITIVE, TextureStorage.BLOOM, Renderer3D.DepthMode.MAIN);
        // If either batch is unavailable the frame draws nothing, rather than rings without halos.
        if (rings == null || halo == null) return;

        VoiceState state = VoiceChatBridge.state();
        long holdMs = this.holdMs.get();
        // The clock wraps every 100,000 ms and is converted to seconds, so the pulse time stays
        // between 0 and 100, e.g. 123,456 ms gives 23.456 s.
        double time = (GameClock.millis() % 100_000L) / 1000.0;
        float size = indicatorSize.get();
        // Distances are compared squared to avoid a square root; the default 32 blocks gives 1024.
        double maxSq = (double) maxDistance.get() * maxDistance.get();

        for (VoiceState.Speaker speaker : state.speakers(holdMs, MAX_SPEAKERS)) {
            // Speakers whose player is not loaded in the current level resolve to null and are
            // skipped.
            Player player = mc.level.getPlayerByUUID(speaker.id());
            // The local player is drawn separately by renderSelf.
            if (player == null || player == mc.player) continue;

            Vec3 head = headPosition(player, tickDelta);
            // The distance runs from the indicator point to the local player's feet, not to the
            // target's feet.
            if (head.distanceToSqr(mc.player.position()) > maxSq) continue;

            int argb = speaker.whisper() ? whisperColor.getArgb() : color.getArgb();
            // The per-speaker level from the state scales the opacity of both the halo and the
            // rings.
            VoiceIndicatorRenderer.speaking(rings, halo, head, size, state.level(speaker.id(), holdMs), argb, time, pulse.get());
        }

        // Own indicator is only drawn outside first person.
        if (showSelf.get() && !mc.options.getCameraType().isFirstPerson()) {
            renderSelf(mc.player, state, rings, halo, holdMs, time, size, tickDelta);
        }
    }

    private void renderSelf(Player self, VoiceState state, MeshBuilder rings, MeshBuilder halo,
                            long holdMs, double time, float size, float tickDelta) {
        Vec3 head = headPosition(self, tickDelta);

        // A level of 0 means no own speech within the hold window, so the rings are skipped while
        // the muted cross may still be drawn.
        float level = state.selfLevel(holdMs);
        if (level > 0f) {
            int argb = state.isSelfWhispering(holdMs) ? whisperColor.getArgb() : selfColor.getArgb();
            VoiceIndicatorRenderer.speaking(rings, halo, head, size, level, argb, time, pulse.get());
        }

        VoiceState.MicStatus mic = state.micStatus(holdMs);
        // Both MUTED and DISABLED count as silenced for the cross.
        boolean silenced = mic == VoiceState.MicStatus.MUTED || mic == VoiceState.MicStatus.DISABLED;
        if (showMuted.get() && silenced) {
            // The cross is 0.45 of the indicator size, e.g. 0.45 blocks at size 1, and goes only
            // into the colored ring batch.
            VoiceIndicatorRenderer.muted(rings, head, size * 0.45f, mutedColor.getArgb());
        }
    }

    private static Vec3 headPosition(Player player, float tickDelta) {
        Vec3 pos = RenderMath.getLerpedPos(player, tickDelta);
        // For example, a 1.8-block-tall player at interpolated y=64 gets an indicator at y=66.35.
        return new Vec3(pos.x, pos.y + player.getBbHeight() + HEAD_OFFSET, pos.z);
    }
}
