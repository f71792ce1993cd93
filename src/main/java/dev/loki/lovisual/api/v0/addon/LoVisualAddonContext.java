package dev.loki.lovisual.api.v0.addon;

import dev.loki.lovisual.api.v0.client.LoVisualClientApi;
import dev.loki.lovisual.api.v0.module.ModuleExtensionContext;
import dev.loki.lovisual.api.v0.render.LoVisualRenderStage;
import dev.loki.lovisual.api.v0.render.callback.LoVisualRenderCallback;

import java.util.function.Consumer;

/**
 * Passed to {@link LoVisualAddon#onInitialize}: registers the addon's render callbacks and module
 * extensions.
 */
public interface LoVisualAddonContext extends LoVisualAddonRuntimeContext {

    void registerRenderCallback(LoVisualRenderStage stage, LoVisualRenderCallback callback);

    /** Runs {@code extension} on the built-in module {@code moduleName}; false when there is none. */
    boolean extendModule(String moduleName, Consumer<ModuleExtensionContext> extension);
}
