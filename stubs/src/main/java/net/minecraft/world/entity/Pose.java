// Stand-in for the game's entity poses.
package net.minecraft.world.entity;

public enum Pose {
    STANDING, FALL_FLYING, SWIMMING, CROUCHING
}
