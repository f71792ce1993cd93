package dev.loki.lovisual.addon.pipeline;

import com.mojang.blaze3d.vertex.PoseStack;
import dev.loki.lovisual.addon.core.AddonManager;
import dev.loki.lovisual.api.v0.render.LoVisualRenderStage;
import dev.loki.lovisual.api.v0.render.callback.LoVisualRenderCallback;
import dev.loki.lovisual.api.v0.render.callback.LoVisualRenderContext;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the addons' render callbacks by stage and runs them at their stage of the frame. A callback
 * that throws is dropped and reported as an error of its addon.
 */
public final class AddonRenderPipelineManager {
    private record Entry(String addonId, LoVisualRenderCallback callback) {
    }

    private static final Map<LoVisualRenderStage, List<Entry>> CALLBACKS = new EnumMap<>(LoVisualRenderStage.class);

    private AddonRenderPipelineManager() {
    }

    public static synchronized void register(String addonId, LoVisualRenderStage stage, LoVisualRenderCallback callback) {
        CALLBACKS.computeIfAbsent(stage, s -> new CopyOnWriteArrayList<>()).add(new Entry(addonId, callback));
    }

    /** Runs the callbacks of a world stage after the modules of {@code phase}, into the same renderers. */
    public static void render3D(LoVisualRenderStage stage, WorldPhase phase, Renderer3D renderer, Renderer3D depthRenderer,
                                PoseStack matrices, float tickDelta) {
        List<Entry> entries = CALLBACKS.get(stage);
        if (stage == null || entries == null) return;
        for (Entry entry : entries) {
            try {
                entry.callback().render(new LoVisualRenderContext(entry.addonId(), stage, renderer, depthRenderer, matrices, tickDelta));
            } catch (Throwable t) {
                entries.remove(entry);
                AddonManager.reportError(entry.addonId(), "render callback failed at " + stage, t);
            }
        }
    }
}
