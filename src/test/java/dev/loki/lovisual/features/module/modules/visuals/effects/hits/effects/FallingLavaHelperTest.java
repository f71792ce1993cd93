package dev.loki.lovisual.features.module.modules.visuals.effects.hits.effects;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The FallingLava kill effect hands the game its own self-running drips over the body. */
class FallingLavaHelperTest {
    @Test
    void aKillSpawnsLavaDripsInTheLevel() {
        Minecraft mc = new Minecraft();
        Player body = new Player(mc.level);
        body.setPos(3, 64, 3);

        FallingLavaHelper.spawn(body);

        assertEquals(FallingLavaHelper.DRIPS, mc.level.particlesAdded);
    }
}
