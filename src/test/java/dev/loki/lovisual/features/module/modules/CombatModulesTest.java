/*
 * Starts a test client through ModuleTestSupport and checks that CombatLog records a target's
 * health drop only after an AttackEntityEvent for that target, with the damage equal to the health
 * lost.
 */
package dev.loki.lovisual.features.module.modules;

import dev.loki.lovisual.events.Events;
import dev.loki.lovisual.events.impl.entity.AttackEntityEvent;
import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.combat.combatlog.CombatLog;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CombatModulesTest {
    @TempDir
    static Path gameDir;
    /**
     * A single client shared by the tests in this class, set once in start.
     */
    static Minecraft mc;

    @BeforeAll
    static void start() {
        mc = ModuleTestSupport.start(gameDir);
    }

    @Test
    void combatLogCreditsOnlyAHealthDropThatFollowsOurAttack() {
        CombatLog log = Modules.get(CombatLog.class);
        log.setEnabled(true);
        LivingEntity target = new LivingEntity(mc.level);
        target.setPos(2, 64, 0);
        mc.level.addEntity(target);
        // One tick runs before any health change, so the later ticks have a previous value to
        // compare with.
        ModuleManager.onTick();
        target.setHealth(17);
        // This drop from the starting health to 17 has no attack event before it.
        ModuleManager.onTick();
        assertTrue(log.getEntries().isEmpty(), "a drop nobody attacked for is not ours");
        // After the attack is posted, the drop from 17 to 12 is logged once, with damage 5.
        Events.BUS.post(new AttackEntityEvent(target));
        target.setHealth(12);
        ModuleManager.onTick();
        assertEquals(1, log.getEntries().size());
        assertEquals(5f, log.getEntries().getFirst().damage());
    }
}
