/*
 * Callback that receives a module's name and its new enabled state.
 */
package dev.loki.lovisual.features.module.phase;

public interface ModuleStateListener {

    void onModuleStateChanged(String moduleName, boolean enabled);
}
