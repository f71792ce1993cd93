package dev.loki.lovisual.api.v0.addon;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.loki.lovisual.api.v0.client.LoVisualClientApi;
import dev.loki.lovisual.api.v0.module.ModuleExtensionContext;
import dev.loki.lovisual.api.v0.render.LoVisualRenderStage;
import dev.loki.lovisual.api.v0.render.callback.LoVisualPostProcessCallback;
import dev.loki.lovisual.api.v0.render.callback.LoVisualRenderCallback;

import java.util.function.Consumer;

/**
 * Passed to {@link LoVisualAddon#onInitialize}: registers the addon's render callbacks, pipelines and
 * module extensions.
 */
public interface LoVisualAddonContext extends LoVisualAddonRuntimeContext {

    void registerRenderCallback(LoVisualRenderStage stage, LoVisualRenderCallback callback);

    /** Adds a pipeline to the mod's own, so it is precompiled with them at the client start. */
    RenderPipeline registerPipeline(RenderPipeline pipeline);

    /** A callback of the post-process pass (stage {@link LoVisualRenderStage#WORLD_POST_PROCESS}). */
    void registerPostProcessCallback(LoVisualPostProcessCallback callback);

    /** Runs {@code extension} on the built-in module {@code moduleName}; false when there is none. */
    boolean extendModule(String moduleName, Consumer<ModuleExtensionContext> extension);
}
