package dev.loki.lovisual.features.module.modules.visuals.items.held;

import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;

/**
 * Keeps a chosen hand rendered on-screen while the player uses an item.
 *
 * <p>It only decides *which* hands to draw. Disabling the module restores vanilla
 * hand handling.
 */
@ModuleInfo(
        id = "alwaysvisiblehand",
        displayName = "AlwaysVisibleHand",
        aliases = {"alwaysvisible", "hand"},
        category = ModuleCategory.VISUALS,
        description = "Не даёт ванилле прятать руку с предметом при использовании другого предмета."
)
public final class AlwaysVisibleHand extends Module {

    private static final String SETTING_KEEP = "keep_visible";

    public static final String SELECTION_BOTH = "Both";
    public static final String SELECTION_MAIN = "Main hand";
    public static final String SELECTION_OFF = "Off hand";

    private final ModeValue keepVisible = modeSetting(
            "handKeepVisible",
            SETTING_KEEP,
            SELECTION_BOTH,
            SELECTION_BOTH,
            SELECTION_MAIN,
            SELECTION_OFF
    );

    private final BooleanValue keepDuringUse = bool("hand_keep_during_use", "keep_visible_during_use", true);

    /** {@code true} when the main hand should be rendered on-screen. */
    public boolean renderMainHand(boolean vanillaHasStandaloneItem) {
        return resolveHand(SELECTION_MAIN, vanillaHasStandaloneItem);
    }

    /** {@code true} when the off hand should be rendered on-screen. */
    public boolean renderOffHand(boolean vanillaHasStandaloneItem) {
        return resolveHand(SELECTION_OFF, vanillaHasStandaloneItem);
    }

    // Disabled, or keep-during-use off, defers to vanilla. Otherwise Both or the matching
    // selection renders this hand, and any other selection keeps vanilla's decision.
    private boolean resolveHand(String hand, boolean vanillaHasStandaloneItem) {
        if (!isEnabled()) {
            return vanillaHasStandaloneItem;
        }
        if (!keepDuringUse.get()) {
            return vanillaHasStandaloneItem;
        }

        String selection = keepVisible.get();
        if (SELECTION_BOTH.equals(selection)) {
            return true;
        }

        // hand must be SELECTION_MAIN or SELECTION_OFF for the comparison to match.
        return selection.equals(hand) || vanillaHasStandaloneItem;
    }

    /** {@code [renderMain, renderOff]} for vanilla's choice: the selection pins hands while keep-during-use is on. */
    public boolean[] select(boolean vanillaMain, boolean vanillaOff) {
        if (!isEnabled() || !keepDuringUse.get()) return new boolean[] {vanillaMain, vanillaOff};
        return resolveSelection(keepVisible.get(), vanillaMain, vanillaOff);
    }

    /**
     * Pure resolution of the three modes into a per-hand decision, kept free of any
     * Minecraft state.
     *
     * <p>A pinned hand is always rendered, while the other hand keeps vanilla's
     * decision. {@link #SELECTION_BOTH} pins both hands; unknown modes keep vanilla's
     * decision for both.
     *
     * @return {@code [renderMain, renderOff]}
     */
    public static boolean[] resolveSelection(String selection, boolean vanillaMain, boolean vanillaOff) {
        // A new array on every call, so callers may change it.
        return switch (selection) {
            case SELECTION_MAIN -> new boolean[] {true, vanillaOff};
            case SELECTION_OFF -> new boolean[] {vanillaMain, true};
            case SELECTION_BOTH -> new boolean[] {true, true};
            default -> new boolean[] {vanillaMain, vanillaOff};
        };
    }

}
