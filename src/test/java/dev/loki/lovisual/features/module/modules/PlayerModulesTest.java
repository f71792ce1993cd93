/*
 * Exercises two player inventory modules on the test client: LockSlot's drop guard, which depends
 * on the selected slot and on another player being nearby, and TapeMouse's timed attack clicks,
 * seen through what is printed to standard output. Both tests use the one client created in
 * start().
 */
package dev.loki.lovisual.features.module.modules;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;

import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.player.inventory.LockSlot;
import dev.loki.lovisual.features.module.modules.player.inventory.TapeMouse;
import dev.loki.lovisual.mixins.accessors.misc.KeyMappingAccessor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static dev.loki.lovisual.features.module.modules.ModuleTestSupport.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PlayerModulesTest {
    @TempDir
    static Path gameDir;
    /**
     * Set once by start() and used by both tests.
     */
    static Minecraft mc;

    /** The attack mapping as the game has it once the accessor mixin is applied. */
    static final class MixedKeyMapping extends KeyMapping implements KeyMappingAccessor {
        MixedKeyMapping() {
            // Mouse button 0 is the left button, which is why the TapeMouse test expects the
            // output 'click key.mouse.left'.
            super("key.attack", InputConstants.Type.MOUSE.getOrCreate(0));
        }

        @Override
        public InputConstants.Key lovisual$key() {
            // Exposes the protected bound key through the accessor interface, as the mixin would.
            return key;
        }
    }

    @BeforeAll
    static void start() {
        mc = ModuleTestSupport.start(gameDir);
    }

    @Test
    void lockSlotBlocksDropsFromALockedSlotOnlyWithAPlayerNearby() {
        LockSlot lock = Modules.get(LockSlot.class);
        // Only slot1 is locked; slot2 is listed but false.
        value(lock, "lockslot_slots").set(Map.of("slot1", true, "slot2", false));
        lock.setEnabled(true);
        // With no other player in the level, the drop is not blocked, even though the selected
        // slot is locked.
        assertFalse(lock.shouldBlockSelectedDrop());
        Player other = new Player(mc.level, new GameProfile(UUID.randomUUID(), "Steve"));
        // Three blocks away is close enough to count as nearby for the guard.
        other.setPos(3, 64, 0);
        mc.level.addEntity(other);
        assertTrue(lock.shouldBlockSelectedDrop());
        // The message names Slot 1 while the selected index is still 0, so slot names count from
        // one; selecting index 1 below moves to the unlocked slot2.
        assertEquals("[LoVisual] Slot 1 is locked: drop blocked", ModuleTestSupport.lastChat());
        mc.player.getInventory().setSelectedSlot(1);
        assertFalse(lock.shouldBlockSelectedDrop());
    }

    @Test
    void tapeMouseClicksTheAttackKeyOncePerInterval() {
        // Replaces the attack mapping with the test subclass, so the module can read its key
        // through the accessor.
        mc.options.keyAttack = new MixedKeyMapping();
        TapeMouse tape = Modules.get(TapeMouse.class);
        // Switches off the hold-only option, so the two ticks alone drive the clicks.
        value(tape, "tapeMouseOnlyHold").set(false);
        tape.setEnabled(true);
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Standard output is captured because the click shows up only as printed text; the finally
        // block restores the stream even if a tick throws.
        System.setOut(new PrintStream(out, true));
        try {
            ModuleManager.onTick();
            ModuleManager.onTick();
        } finally {
            System.setOut(old);
        }
        // The first tick after enabling clicks; the second is within the 1000 ms interval.
        assertEquals("click key.mouse.left", out.toString().strip());
    }
}
