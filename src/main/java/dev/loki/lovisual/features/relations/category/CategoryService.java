/*
 * Reduces players to their profile names, asks CategoryRules for the category and maps it to a
 * PlayerRelations colour. A null player passes a null name on to CategoryRules.
 */
package dev.loki.lovisual.features.relations.category;

import dev.loki.lovisual.features.relations.PlayerRelations;

import net.minecraft.world.entity.player.Player;

/**
 * A player's relation category (CategoryRules decides it) and the colour it is drawn in.
 */
public final class CategoryService {
    private CategoryService() {
    }

    public static CategoryType get(String name) {
        return CategoryRules.determine(name);
    }

    public static CategoryType get(Player player) {
        return get(nameOf(player));
    }

    public static boolean isFriend(Player player) {
        return get(player) == CategoryType.FRIEND;
    }

    public static int getColor(Player player) {
        return getColor(nameOf(player));
    }

    public static int getColor(String name) {
        PlayerRelations relations = PlayerRelations.get();
        // BEDWARS_SELF shares the friend colour and BEDWARS_ENEMY the enemy colour; with no
        // default branch, a new CategoryType constant must be added here for this to compile.
        return switch (get(name)) {
            case STAFF -> relations.colorStaff();
            case FRIEND, BEDWARS_SELF -> relations.colorFriend();
            case ENEMY, BEDWARS_ENEMY -> relations.colorEnemy();
            case DEFAULT -> relations.colorDefault();
        };
    }

    private static String nameOf(Player player) {
        return player != null ? player.getGameProfile().name() : null;
    }
}
