// Stand-in for the game's firework rocket (only the target of a mixin).
package net.minecraft.world.entity.projectile;

public class FireworkRocketEntity {
}
