package dev.loki.lovisual.features.module.modules.visuals.items.held.lua;

/** The four script kinds, each of which is a pair of files. */
public enum ScriptKind {
    /** Runs first on the hand pose. */
    HAND("hand_pose", "hand_addon"),
    /** Runs after {@link #HAND} on the same hand pose. */
    RELATIVE("hand_relative_pose", "hand_relative_addon"),
    /** Runs on the first person item pose. */
    ITEM("item_pose", "item_addon"),
    /** Runs on the item model after {@link #ITEM}. */
    MODEL("item_model", "item_model_addon");

    /** The main file name. */
    public final String main;
    /** The addon file name. */
    public final String addon;

    /**
     * Declaration order is the row index into the HandScripts arrays, and a new kind grows them
     * automatically.
     */
    ScriptKind(String main, String addon) {
        this.main = main;
        this.addon = addon;
    }

    /** Part 0 is the main file, part 1 the addon. */
    public String file(int part) {
        // Any part other than 0 gives the addon name.
        return part == 0 ? main : addon;
    }
}
