/*
 * Lets an addon, known by its id, switch off built-in modules either by name or by class.
 */
package dev.loki.lovisual.api.v0.addon;

import dev.loki.lovisual.events.meta.UsedImplicitly;

public interface LoVisualModuleLoadContext {

    @UsedImplicitly
    String addonId();

    @UsedImplicitly
    boolean disableBuiltInModule(String moduleName);

    @UsedImplicitly
    default boolean disableBuiltInModule(Class<? extends dev.loki.lovisual.features.module.core.Module> moduleType) {
        // A null class returns false without calling the name overload; otherwise the class's
        // binary name from getName() is passed on.
        return moduleType != null && disableBuiltInModule(moduleType.getName());
    }
}
