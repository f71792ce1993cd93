package dev.loki.lovisual.features.module.modules.misc;

import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.relations.PlayerRelations;

/**
 * Who is who: edits the friend, enemy and staff lists, and while on can tell Bedwars teams apart
 * by their colours.
 */
@ModuleInfo(id = "definetarget", displayName = "Define Target", category = ModuleCategory.MISC)
public final class DefineTarget extends dev.loki.lovisual.features.module.core.Module {
    public enum RelationTargetMode {
        FRIENDS("friends", "Friends", PlayerRelations.Relation.FRIEND),
        ENEMIES("enemies", "Enemies", PlayerRelations.Relation.ENEMY),
        STAFF("staff", "Staff", PlayerRelations.Relation.STAFF);

        private final String id;
        private final String fallbackLabel;
        private final PlayerRelations.Relation relation;

        RelationTargetMode(String id, String fallbackLabel, PlayerRelations.Relation relation) {
            this.id = id;
            this.fallbackLabel = fallbackLabel;
            this.relation = relation;
        }

        public String id() {
            return id;
        }

        public String fallbackLabel() {
            return fallbackLabel;
        }
    }

    private final BooleanValue bedwarsRelations = bool("bedwars_relations", false);

    public boolean isBedwarsRelationsActive() {
        return isEnabled() && bedwarsRelations.get();
    }

    public static boolean isPlayerInRelationMode(RelationTargetMode mode, String name) {
        return mode != null && PlayerRelations.get().contains(mode.relation, name);
    }

    /**
     * Adds the player to the mode's list or takes them off it; true when added.
     */
    public static boolean togglePlayerRelation(RelationTargetMode mode, String name) {
        return PlayerRelations.get().toggle(mode.relation, name);
    }
}
