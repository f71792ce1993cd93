// Stand-in for the game's player abilities.
package net.minecraft.world.entity.player;

/**
 * Lacks the game's walking speed and the setter for flying speed.
 */
public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    private float flyingSpeed = 0.05F;

    public float getFlyingSpeed() {
        return flyingSpeed;
    }
}
