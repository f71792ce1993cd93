/*
 * Attacks a spawned player and checks the result. TargetManager must now report that player as its
 * target, and PvpTargetState must list the player's UUID as being in PvP, so a single attack
 * updates both trackers.
 */
package dev.loki.lovisual;

import dev.loki.lovisual.util.pvp.state.PvpTargetState;
import dev.loki.lovisual.util.target.TargetManager;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AttackTargetTest {
    @Test
    void theAttackedPlayerBecomesTheCombatTargetAndAnOpponent() throws Exception {
        String out = LauncherStartTest.launch("spawn player Bob 2.5 64 0.5\nattack Bob\nquit\n");

        assertTrue(out.contains("attacked "), out);
        // The result is cast to Player, because the check compares the game profile name.
        LivingEntity target = TargetManager.getTarget(false);
        assertEquals("Bob", ((Player) target).getGameProfile().name());
        assertTrue(PvpTargetState.isTargetInPvp(target.getUUID()));
    }
}
