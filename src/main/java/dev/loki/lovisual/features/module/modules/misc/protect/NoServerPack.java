package dev.loki.lovisual.features.module.modules.misc.protect;

import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.phase.Notifier;

import java.util.UUID;

import net.minecraft.client.Minecraft;

/**
 * Declines server resource-pack pushes and, in {@code Remove} mode, removes the
 * ones already applied. {@code Ask} declines nothing.
 */
@ModuleInfo(id = "noserverpack", displayName = "No Server Pack", aliases = {"noserverpack", "nopack"}, category = ModuleCategory.MISC)
public class NoServerPack extends dev.loki.lovisual.features.module.core.Module {

    private static final String SETTING_ACTION = "action";

    // The setting stores the string id, and byId maps any unknown or null value to DECLINE.
    private final ModeValue action = mode(
            "noServerPackAction",
            SETTING_ACTION,
            Action.DECLINE.id,
            Action.REMOVE.id,
            Action.ASK.id
    );

    /** Reset while the module is disabled or not in Remove mode, so the packs are cleared again next time. */
    private boolean clearedAppliedPacks;

    public Action action() {
        return Action.byId(action.get());
    }

    /**
     * Whether a server push should be declined instead of prompting: the module
     * is enabled and the action is not {@code Ask}.
     */
    public boolean shouldDeclinePush() {
        return shouldDeclinePush(isEnabled(), action.get());
    }

    /** Announces a declined pack on the client thread. */
    public void onPackDeclined(UUID packId) {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && packId != null) {
            // The notice is posted through mc.execute, so this method can be called from a thread
            // other than the client thread.
            mc.execute(() -> Notifier.info("Server resource pack declined (" + packId + ")"));
        }
    }

    @Override
    public void onTick() {
        // Resetting the flag here makes the next enable in Remove mode clear again.
        if (!isEnabled()) {
            clearedAppliedPacks = false;
            return;
        }
        if (action() == Action.REMOVE) {
            clearAppliedPacksOnce();
        } else {
            // Leaving Remove mode and coming back triggers another clear.
            clearedAppliedPacks = false;
        }
    }

    /** Pops every applied server pack from the downloaded pack source, once. */
    private void clearAppliedPacksOnce() {
        if (clearedAppliedPacks) {
            return;
        }
        // The flag is set before the null check, so a missing pack source is not retried every
        // tick.
        clearedAppliedPacks = true;
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.getDownloadedPackSource() != null) {
            mc.getDownloadedPackSource().popAll();
            Notifier.info("Applied server packs removed");
        }
    }

    /** enabled and not {@code Ask}: the setting stores a mode id, this keeps the comparison in one place. */
    static boolean shouldDeclinePush(boolean enabled, String mode) {
        // An unknown mode resolves to DECLINE, so it declines rather than asking.
        return enabled && Action.byId(mode) != Action.ASK;
    }

    public enum Action {
        DECLINE("Decline"),
        REMOVE("Remove"),
        ASK("Ask");

        public final String id;

        Action(String id) {
            this.id = id;
        }

        static Action byId(String id) {
            for (Action value : values()) {
                if (value.id.equals(id)) {
                    return value;
                }
            }
            // There is no exception on unknown or null ids; equals(null) is false, so null also
            // lands here.
            return DECLINE;
        }
    }
}
