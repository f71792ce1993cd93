/*
 * Checks that marking a player as a friend through the target-definition relation toggle makes the
 * no-friend-damage module block attacks on that player. A fresh game directory, a client instance
 * and an anonymous player with a fixed profile name are set up before the lifecycle starts. The
 * test also checks that names match regardless of case and that the relation is written to the
 * relations file.
 */
package dev.loki.lovisual.features.relations;

import dev.loki.lovisual.Lifecycle;
import dev.loki.lovisual.features.module.modules.combat.damage.NoFriendDamage;
import dev.loki.lovisual.features.module.modules.misc.DefineTarget;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PlayerRelationsTest {
    @Test
    void aFriendAddedToTheRelationsIsSparedByNoFriendDamage() throws Exception {
        Path dir = Files.createTempDirectory("relations");
        System.setProperty("fabric.gameDir", dir.toString());
        Minecraft mc = new Minecraft();
        Player steve = new Player(mc.level) {
            @Override
            public com.mojang.authlib.GameProfile getGameProfile() {
                return new com.mojang.authlib.GameProfile(getUUID(), "Steve");
            }
        };
        Lifecycle.activate();
        NoFriendDamage noFriendDamage = new NoFriendDamage();
        noFriendDamage.setEnabled(true);
        // Before the relation exists the attack goes through, so the later true result comes from
        // the added friend.
        assertFalse(noFriendDamage.shouldBlockAttack(steve));

        assertTrue(DefineTarget.togglePlayerRelation(DefineTarget.RelationTargetMode.FRIENDS, "steve"));

        assertTrue(PlayerRelations.get().isFriend("STEVE"), "names match ignoring case");
        assertTrue(noFriendDamage.shouldBlockAttack(steve));
        assertTrue(Files.readString(dir.resolve("config/lovisual/relations.json")).contains("steve"));
    }
}
