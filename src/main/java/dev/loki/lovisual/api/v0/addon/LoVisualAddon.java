/*
 * Contract an addon implements, plus its entrypoint key and API version constants. Only
 * onInitialize must be written; the module-configuration, client-ready, suspend, resume and
 * shutdown hooks default to doing nothing.
 */
package dev.loki.lovisual.api.v0.addon;

public interface LoVisualAddon {

    String ENTRYPOINT_KEY = "lovisual:addon";
    int API_VERSION = 0;

    default void onConfigureModules(LoVisualModuleLoadContext context) {
    }

    void onInitialize(LoVisualAddonContext context);

    default void onClientReady(LoVisualAddonRuntimeContext context) {
    }

    default void onRuntimeSuspended(LoVisualAddonRuntimeContext context) {
    }

    default void onRuntimeResumed(LoVisualAddonRuntimeContext context) {
    }

    default void onShutdown(LoVisualAddonRuntimeContext context) {
    }
}
