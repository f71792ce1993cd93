/*
 * Hands an addon's module extension a context bound to one built module, through which it reads
 * that module's settings and adds settings and mode options, and offers the before and after hook
 * points around module calls.
 */
package dev.loki.lovisual.addon.manager;

import dev.loki.lovisual.api.v0.module.ModuleExtensionContext;
import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import java.util.function.Consumer;

/**
 * The hooks addon module extensions get around each module call. A false from a before-hook skips
 * (or vetoes) the call. This build loads no addon extensions, so every before-hook lets the
 * module run and the after-hooks have nothing to call.
 */
public final class ModuleExtensionManager {
    private ModuleExtensionManager() {
    }

    /** Hands an addon's extension a context scoped to that addon and one built module. */
    public static void extend(String addonId, Module module, Consumer<ModuleExtensionContext> extension) {
        // The extension runs right away, inside this call, with a new context each time.
        extension.accept(new Context(addonId, module));
    }

    private record Context(String addonId, Module module) implements ModuleExtensionContext {
        @Override
        public String moduleId() {
            // The module's name serves as its id.
            return module.name();
        }

        @Override
        public void addSetting(SettingDef setting) {
            // The setting is added to this module only.
            module.addExtensionSetting(setting);
        }

        @Override
        public ConfigValue<?> getConfigValue(String settingId) {
            // Exact, case-sensitive match on the setting name; the first match wins, and null
            // means none has it.
            for (ConfigValue<?> value : module.getConfigValues()) {
                if (value.getName().equals(settingId)) return value;
            }
            return null;
        }

        @Override
        public boolean addModeOption(String settingId, String optionId) {
            // False when no setting has that name or it is not a ModeValue; otherwise whatever
            // addMode returns.
            return getConfigValue(settingId) instanceof ModeValue mode && mode.addMode(optionId);
        }
    }

    public static boolean beforeTick(Module module) {
        return true;
    }

    public static void afterTick(Module module) {
    }

    public static boolean beforeFrame(Module module, float tickDelta) {
        return true;
    }

    public static void afterFrame(Module module, float tickDelta) {
    }

    public static boolean beforeHudRender(Module module, Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx, float tickDelta) {
        return true;
    }

    public static void afterHudRender(Module module, Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx, float tickDelta) {
    }

    public static boolean beforeWorldRender(Module module, Renderer3D renderer, Renderer3D depthRenderer, float tickDelta) {
        return true;
    }

    public static void afterWorldRender(Module module, Renderer3D renderer, Renderer3D depthRenderer, float tickDelta) {
    }

    public static boolean beforeEnable(Module module) {
        return true;
    }

    public static void afterEnable(Module module) {
    }

    public static boolean beforeDisable(Module module) {
        return true;
    }

    public static void afterDisable(Module module) {
    }
}
