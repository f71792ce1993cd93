/*
 * Runs a lyrics display module. Its settings are read by a LyricStage and a LyricPlayback, and
 * both share one stage instance. On each tick that has a player, playback.sync() matches lyric
 * lines to the media position. The world pass draws every particle the stage holds. The HUD pass
 * prints track, audio time, particle count and queue progress, but only in debug mode. Enabling
 * and disabling both reset the playback, so after a re-enable the current track is looked up again
 * on the next sync.
 */
package dev.loki.lovisual.features.module.modules.visuals.lyrics;

import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.EnumValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.modules.visuals.lyrics.mode.LyricModes;
import dev.loki.lovisual.features.module.phase.HudPhase;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

@ModuleInfo(
        id = "kineticlyrics",
        displayName = "KineticLyrics",
        aliases = "lyrics",
        category = ModuleCategory.VISUALS,
        description = "Рендерит текст текущей песни в 3D-пространстве вокруг игрока")
public final class KineticLyrics extends Module {

    /**
     * The constant's name() is handed to each particle as a string. LYRIC_FLOW has no case of its
     * own in that switch, so it uses the default branch.
     */
    private final EnumValue<LyricModes.AnimationMode> animation = enumMode(
            "animation", LyricModes.AnimationMode.LYRIC_FLOW, LyricModes.AnimationMode.values());
    final EnumValue<LyricModes.ColorMode> colorMode = enumMode(
            "color_mode", LyricModes.ColorMode.THEME, LyricModes.ColorMode.values());
    final RGBAColorValue staticColor = visibleWhen(
            color("static_color", "#FFFFFFFF"), () -> colorMode.get() == LyricModes.ColorMode.STATIC);
    final EnumValue<LyricModes.FontMode> fontMode = enumMode(
            "font", LyricModes.FontMode.ONEST_BOLD, LyricModes.FontMode.values());
    final EnumValue<LyricModes.SplitMode> splitMode = enumMode(
            "split_mode", LyricModes.SplitMode.SMART_SPLIT, LyricModes.SplitMode.values());
    final NumberValue<Integer> maxLines = num("max_lines", 3, 1, 6);
    final NumberValue<Float> minDistance = num("min_distance", 2.0f, 1.2f, 4.0f);
    final NumberValue<Float> maxDistance = num("max_distance", 4.5f, 2.0f, 7.0f);
    private final NumberValue<Float> textScale = num("text_scale", 2.5f, 0.5f, 5.0f);
    final NumberValue<Float> arcSpread = num("arc_spread", 70.0f, 20.0f, 85.0f);
    /**
     * This value is added to the session's predicted position before lines are matched. With
     * -1000, a line stamped at 10,000 ms appears when the predicted position reaches 11,000 ms.
     */
    final NumberValue<Integer> timeOffsetMs = num("time_offset_ms", -1000, -5000, 5000);
    final BooleanValue debugMode = bool("debug", false);

    /**
     * Playback is built around this same stage, so the lines it spawns and clears are exactly what
     * the world pass iterates.
     */
    private final LyricStage stage = new LyricStage(this);
    private final LyricPlayback playback = new LyricPlayback(this, stage);

    @Override
    public void onEnable() {
        playback.reset();
    }

    @Override
    public void onDisable() {
        playback.reset();
    }

    @Override
    public void onTick() {
        Minecraft mc = Minecraft.getInstance();
        // Syncing needs a player, so nothing is fetched or spawned on the menu screen.
        if (!isEnabled() || mc.player == null) return;
        playback.sync();
    }

    @Override
    public HudPhase getHudPhase() {
        return HudPhase.FIRST;
    }

    @Override
    public WorldPhase getWorldPhase() {
        return WorldPhase.AFTER_POST_PROCESS;
    }

    @Override
    public void onRenderWorldEngine(Renderer3D renderer, Renderer3D depthRenderer, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        // The font, colour and one wall-clock time are read once per frame, so every particle
        // animates against the same now. That time is on the same clock playback uses for spawn
        // times.
        if (!isEnabled() || mc.level == null || mc.player == null || stage.isEmpty()) return;

        TextRenderer font = stage.selectedFont();
        String animMode = animation.get().name();
        int colorRgb = stage.activeColorRgb();
        long now = System.currentTimeMillis();

        for (LyricParticle3D particle : stage.particles()) {
            particle.render(renderer, font, colorRgb, animMode, now, textScale.get());
        }
    }

    @Override
    public void onRenderHudEngineForeground(
            Renderer2D renderer,
            TextRenderer textRenderer,
            GuiGraphicsExtractor ctx,
            float tickDelta
    ) {
        Minecraft mc = Minecraft.getInstance();
        if (!isEnabled() || !debugMode.get() || mc.player == null) return;

        TextRenderer tr = Fonts.renderer("OnestMedium", FontInfo.Type.Regular, textRenderer);

        String title = playback.trackTitle();
        String trackLine = "Track: " + (title.isEmpty() ? "None" : title + " - " + playback.trackArtist());
        // lastAudioTimeMs is -1 until the first timed sync, so it is clamped to show 00:00.000
        // instead of a negative time.
        long displayTimeMs = Math.max(0L, playback.lastAudioTimeMs());
        // For example, 83456 ms splits into 1 minute, 23 seconds and 456 ms, which gives
        // 01:23.456.
        String timerLine = String.format(
                "Audio time: %02d:%02d.%03d (%d ms)",
                displayTimeMs / 60_000L, (displayTimeMs % 60_000L) / 1_000L, displayTimeMs % 1_000L, displayTimeMs);
        String particlesLine = "Active particles: " + stage.size();
        // The index counts queue lines already passed, so after four lines have started with
        // twenty queued it shows "4 / 20".
        String queueLine = "Queue: " + playback.currentLyricIndex() + " / " + playback.queueSize() + " lines";

        tr.begin(0.85);
        tr.render(trackLine, 10, 70, new RenderColor(0xFFDCDCDC), false);
        tr.render(timerLine, 10, 82, new RenderColor(0xFFFFFFFF), false);
        tr.render(particlesLine, 10, 94, new RenderColor(0xFF78FF78), false);
        tr.render(queueLine, 10, 106, new RenderColor(0xFFB4B4FF), false);
        tr.end();
    }
}
