/*
 * A concrete PlayerMovementSimulation that adds no behaviour of its own and is built only within
 * this package.
 */
package dev.loki.lovisual.util.player.simulation;

import net.minecraft.world.entity.player.Player;

public final class LocalPlayerSimulation extends PlayerMovementSimulation {
    LocalPlayerSimulation(Player player, SimulatedInput input) {
        super(player, input);
    }
}
