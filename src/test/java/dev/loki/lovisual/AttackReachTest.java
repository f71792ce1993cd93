/*
 * Attacks a player spawned 2.5 blocks away along X, then checks that ReachMeter recorded a
 * distance between 1 and 3 blocks and a positive attack timestamp.
 */
package dev.loki.lovisual;

import dev.loki.lovisual.util.combat.tracking.ReachMeter;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class AttackReachTest {
    @Test
    void anAttackRecordsItsReachForTheReachDisplay() throws Exception {
        String out = LauncherStartTest.launch("spawn player Bob 2.5 64 0\nattack Bob\nquit\n");

        assertTrue(out.contains("attacked "), out);
        double reach = ReachMeter.lastDistance();
        assertTrue(reach > 1.0 && reach < 3.0, "eye to Bob's box: " + reach);
        assertTrue(ReachMeter.lastAttackAtMs() > 0);
    }
}
