/*
 * Categories that CategoryRules.determine assigns to player names.
 */
package dev.loki.lovisual.features.relations.category;

public enum CategoryType {
    STAFF,
    BEDWARS_SELF,
    FRIEND,
    BEDWARS_ENEMY,
    ENEMY,
    DEFAULT
}
