/*
 * Tracks one module's live enabled flag and activation source, and runs each change through
 * ModuleExtensionManager's veto hooks and the module's onEnable or onDisable. It has three entry
 * paths: setEnabled for normal changes (gated by Lifecycle and server policy, and writes to the
 * stored values and saves), setTransient (changes live state only) and loadAndApply (startup from
 * stored values). The stored BooleanValue and EnumValue belong to ModuleConfigHelper and are
 * passed in on each call, while the fields here hold the live state, which can differ from them.
 * normalize keeps the rule that a disabled module has source NONE and an enabled one never does.
 */
package dev.loki.lovisual.features.module.core;

import dev.loki.lovisual.Lifecycle;
import dev.loki.lovisual.addon.manager.ModuleExtensionManager;
import dev.loki.lovisual.config.values.mode.EnumValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.features.command.util.CommandOutput;
import dev.loki.lovisual.features.module.lifecycle.ModuleActivationSource;
import dev.loki.lovisual.features.module.module.ModuleConfigValues;
import dev.loki.lovisual.features.platform.serverpolicy.ServerPolicyState;

import net.minecraft.client.resources.language.I18n;

/** Owns enabled state, activation source and lifecycle-hook dispatch for one module instance. */
final class ModuleLifecycleHelper {
    private final Module owner;
    private boolean enabled;
    /**
     * Starts at NONE to match the initial disabled state.
     */
    private ModuleActivationSource source = ModuleActivationSource.NONE;

    ModuleLifecycleHelper(Module owner) {
        this.owner = owner;
    }

    boolean isEnabled() {
        return enabled;
    }

    ModuleActivationSource activationSource() {
        return source;
    }

    /**
     * Examples: (false, KEYBIND) gives NONE, (true, null) or (true, NONE) gives INTERNAL, and
     * (true, KEYBIND) stays KEYBIND.
     */
    static ModuleActivationSource normalize(boolean enabled, ModuleActivationSource requested) {
        if (!enabled) return ModuleActivationSource.NONE;
        return requested == null || requested == ModuleActivationSource.NONE ? ModuleActivationSource.INTERNAL : requested;
    }

    boolean isAvailable() {
        return getReason().isEmpty();
    }

    String getReason() {
        // A null reason, a blank one or an exception all count as an empty reason, which
        // isAvailable treats as available.
        try {
            String reason = owner.getUnavailableReason();
            return reason == null ? "" : reason.trim();
        } catch (Exception e) {
            return "";
        }
    }

    /** Full activation path. Persists enabled state and source and fires extension hooks. */
    void setEnabled(
        boolean value,
        ModuleActivationSource requestedSource,
        BooleanValue enabledValue,
        EnumValue<ModuleActivationSource> activationValue
    ) {
        // Only enabling is gated; disabling proceeds even when the client is not active.
        if (value && !Lifecycle.isActive()) return;
        // The policy check runs only on enable and may print a warning as a side effect.
        if (value && !serverPolicyAllows()) return;

        ModuleActivationSource nextSource = normalize(value, requestedSource);
        // With no state change, no hooks run, but the source and stored values are resynced and
        // saved if they drifted; for example, enabling an already enabled INTERNAL module with
        // source KEYBIND just records KEYBIND.
        if (enabled == value) {
            if (source != nextSource || enabledValue.get() != enabled || activationValue.get() != source) {
                source = nextSource;
                enabledValue.set(enabled);
                activationValue.set(source);
                ModuleConfigValues.requestSaveQuietly(owner);
            }
            return;
        }

        // The fields change before the hooks run, so this helper reports the new state inside
        // beforeEnable, onEnable and their disable counterparts.
        source = nextSource;
        enabled = value;
        if (enabled) {
            // A vetoed enable restores the disabled state and returns without notifying listeners
            // or saving.
            if (!ModuleExtensionManager.beforeEnable(owner)) {
                enabled = false;
                source = ModuleActivationSource.NONE;
                return;
            }
            owner.onEnable();
            ModuleExtensionManager.afterEnable(owner);
        } else {
            // A vetoed disable keeps the module enabled and returns without notifying listeners or
            // saving.
            if (!ModuleExtensionManager.beforeDisable(owner)) {
                enabled = true;
                source = nextSource;
                return;
            }
            owner.onDisable();
            ModuleExtensionManager.afterDisable(owner);
        }

        // Listeners are told of the change before the stored values are written and a save is
        // requested.
        ModuleManager.notifyListeners(owner.name(), enabled);
        enabledValue.set(enabled);
        activationValue.set(source);
        ModuleConfigValues.requestSaveQuietly(owner);
    }

    private boolean serverPolicyAllows() {
        String id = owner.name();
        if (!ServerPolicyState.allows(id)) {
            // A denial warns with the display name and the policy reason, and the enable is
            // refused.
            CommandOutput.warning(I18n.get("lovisual.policy.denied", owner.getDisplayName(),
                ServerPolicyState.reason()));
            return false;
        }
        // An allowed module can still get an advisory warning; the enable goes ahead.
        if (ServerPolicyState.suggestWarn(id)) {
            CommandOutput.warning(I18n.get("lovisual.policy.suggest", owner.getDisplayName(),
                ServerPolicyState.reason()));
        }
        return true;
    }

    /** Internal activation path for transient runtime state; nothing is persisted. */
    void setTransient(boolean value, BooleanValue enabledValue, EnumValue<ModuleActivationSource> activationValue) {
        // Transient enables check only server policy, with no Lifecycle gate and no warning; the
        // source and stored values are left untouched.
        if (value && !ServerPolicyState.allows(owner.name())) return;
        if (enabled == value) return;
        enabled = value;
        if (enabled) {
            if (ModuleExtensionManager.beforeEnable(owner)) {
                owner.onEnable();
                ModuleExtensionManager.afterEnable(owner);
            } else {
                enabled = false;
            }
        } else {
            if (ModuleExtensionManager.beforeDisable(owner)) {
                owner.onDisable();
                ModuleExtensionManager.afterDisable(owner);
            } else {
                enabled = true;
            }
        }
        // Runs even after a veto, in which case it reports the reverted state.
        ModuleManager.notifyListeners(owner.name(), enabled);
    }

    /**
     * Applies persisted state, subject to server policy, and runs the enable hooks when the
     * module comes up enabled. A vetoed enable resets the stored state to disabled.
     */
    void loadAndApply(BooleanValue enabledValue, EnumValue<ModuleActivationSource> activationValue) {
        // The live flag needs both the stored flag and server policy, and the stored flag itself
        // is not rewritten here when policy denies it.
        enabled = enabledValue.get() && ServerPolicyState.allows(owner.name());
        source = normalize(enabled, activationValue.get());
        // The normalized source is written back so the stored source matches the live one; no save
        // is requested on load.
        activationValue.set(source);
        // Loading runs the enable hooks but does not notify listeners.
        if (enabled) {
            if (ModuleExtensionManager.beforeEnable(owner)) {
                owner.onEnable();
                ModuleExtensionManager.afterEnable(owner);
            } else {
                enabled = false;
                source = ModuleActivationSource.NONE;
                enabledValue.set(false);
                activationValue.set(source);
            }
        }
    }

    void setSource(
        ModuleActivationSource requestedSource,
        EnumValue<ModuleActivationSource> activationValue,
        BooleanValue enabledValue
    ) {
        // Normalized against the current state, so while disabled any request becomes NONE; every
        // call requests a save.
        source = normalize(enabled, requestedSource);
        activationValue.set(source);
        ModuleConfigValues.requestSaveQuietly(owner);
    }

    boolean isFromKeybind() {
        // True only while enabled with a KEYBIND source.
        return enabled && source == ModuleActivationSource.KEYBIND;
    }
}
