/*
 * Projectile kinds that a trajectory can be labelled with.
 */
package dev.loki.lovisual.util.projectile.trajectory;

public enum TrajectoryType {
    ARROW, FISHING_BOBBER, POTION, TRIDENT, SNOWBALL,
    ENDER_PEARL, EGG, EXP_BOTTLE, FIREBALL, WIND_CHARGE
}
