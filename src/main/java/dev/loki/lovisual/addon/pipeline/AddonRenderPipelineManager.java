package dev.loki.lovisual.addon.pipeline;

import com.mojang.blaze3d.vertex.PoseStack;
import dev.loki.lovisual.addon.core.AddonManager;
import dev.loki.lovisual.api.v0.render.LoVisualRenderStage;
import dev.loki.lovisual.api.v0.render.callback.LoVisualPostProcessCallback;
import dev.loki.lovisual.api.v0.render.callback.LoVisualPostProcessContext;
import dev.loki.lovisual.api.v0.render.callback.LoVisualRenderCallback;
import dev.loki.lovisual.api.v0.render.callback.LoVisualRenderContext;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.render.engine.core.context.ViewportContext;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Holds the addons' render callbacks by stage and runs them at their stage of the frame. A callback
 * that throws is dropped and reported as an error of its addon.
 */
public final class AddonRenderPipelineManager {
    private record Entry(String addonId, LoVisualRenderCallback callback) {
    }

    private record PostEntry(String addonId, LoVisualPostProcessCallback callback) {
    }

    private static final Map<LoVisualRenderStage, List<Entry>> CALLBACKS = new EnumMap<>(LoVisualRenderStage.class);
    private static final List<PostEntry> POST_PROCESS = new CopyOnWriteArrayList<>();

    private AddonRenderPipelineManager() {
    }

    public static synchronized void register(String addonId, LoVisualRenderStage stage, LoVisualRenderCallback callback) {
        CALLBACKS.computeIfAbsent(stage, s -> new CopyOnWriteArrayList<>()).add(new Entry(addonId, callback));
    }

    public static void registerPostProcess(String addonId, LoVisualPostProcessCallback callback) {
        POST_PROCESS.add(new PostEntry(addonId, callback));
    }

    /** How many HUD stage callbacks the addon registered. */
    public static int hudCallbacks(String addonId) {
        int n = 0;
        for (Map.Entry<LoVisualRenderStage, List<Entry>> e : Map.copyOf(CALLBACKS).entrySet()) {
            if (e.getKey().name().startsWith("HUD_")) n += (int) e.getValue().stream().filter(x -> x.addonId().equals(addonId)).count();
        }
        return n;
    }

    /**
     * Runs the post-process callbacks in the post pass; true when one of them says it drew.
     */
    public static boolean runPostProcess(float tickDelta) {
        boolean drew = false;
        for (PostEntry entry : POST_PROCESS) {
            try {
                drew |= entry.callback().render(new LoVisualPostProcessContext(entry.addonId(), LoVisualRenderStage.WORLD_POST_PROCESS, tickDelta));
            } catch (Throwable t) {
                POST_PROCESS.remove(entry);
                AddonManager.reportError(entry.addonId(), "post-process callback failed", t);
            }
        }
        return drew;
    }

    /**
     * Runs the HUD stages in a HUD layer: each space's callbacks in that space (framebuffer pixels,
     * GUI-scaled, the HUD's virtual units), the foreground ones after the HUD's own foreground.
     */
    public static void renderHud(GuiGraphicsExtractor ctx, float tickDelta, boolean foreground) {
        render2D(ctx, foreground ? LoVisualRenderStage.HUD_RAW_FOREGROUND : LoVisualRenderStage.HUD_RAW, ViewportContext::beginUnscaled, tickDelta);
        render2D(ctx, foreground ? LoVisualRenderStage.HUD_SCALED_FOREGROUND : LoVisualRenderStage.HUD_SCALED, ViewportContext::beginScaled, tickDelta);
        render2D(ctx, foreground ? LoVisualRenderStage.HUD_LOGICAL_FOREGROUND : LoVisualRenderStage.HUD_LOGICAL,
            ViewportContext::beginUnscaledLogical, tickDelta);
    }

    /** Runs a screen stage (before or after the screen draws), in GUI-scaled units. */
    public static void renderScreen(LoVisualRenderStage stage, GuiGraphicsExtractor ctx, float tickDelta) {
        render2D(ctx, stage, ViewportContext::beginScaled, tickDelta);
    }

    /** 2D stages draw through {@link Renderer2D#COLOR}, flushed after their callbacks; the context has no 3D renderers. */
    private static void render2D(GuiGraphicsExtractor ctx, LoVisualRenderStage stage, Consumer<GuiGraphicsExtractor> begin, float tickDelta) {
        List<Entry> entries = CALLBACKS.get(stage);
        if (entries == null || entries.isEmpty()) return;
        begin.accept(ctx);
        Renderer2D.COLOR.begin();
        try {
            render3D(stage, null, null, null, null, tickDelta);
        } finally {
            Renderer2D.COLOR.render();
            ViewportContext.end(ctx);
        }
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
