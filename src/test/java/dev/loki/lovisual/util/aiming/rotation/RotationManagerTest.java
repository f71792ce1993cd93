/*
 * Drives the shared rotation manager one tick at a time and checks which requested rotation it
 * applies. The highest-priority live request wins, and each request lasts its tick count. A
 * released provider turns back toward the player through its processor. Sprinting is blocked once
 * the applied yaw points far from the player's yaw of 0.
 */
package dev.loki.lovisual.util.aiming.rotation;

import dev.loki.lovisual.util.aiming.data.Rotation;
import dev.loki.lovisual.util.aiming.features.processors.RotationProcessor;
import dev.loki.lovisual.util.combat.rotation.SprintController;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RotationManagerTest {
    /** Turns at most 30° a tick toward the wanted rotation. */
    private static final RotationProcessor TURN_30 = (target, from, to) -> new Rotation(
            from.yaw() + Mth.clamp(Mth.wrapDegrees(to.yaw() - from.yaw()), -30F, 30F),
            from.pitch() + Mth.clamp(to.pitch() - from.pitch(), -30F, 30F));

    /**
     * The manager is a singleton, so its request state would carry over between tests unless
     * cleared.
     */
    private final RotationManager manager = RotationManager.INSTANCE;

    @BeforeEach
    void freshPlayer() {
        // A new client and an empty request list before every test, so the tests do not depend on
        // their order.
        new Minecraft();
        manager.state().clearAll();
    }

    @Test
    void higherPriorityWinsUntilItExpires() {
        Object aura = new Object(), aim = new Object();
        // RotationTarget takes a rotation, an optional processor (null jumps straight to the
        // target) and a lifetime in ticks. request then takes a priority and the owning provider;
        // here 5 beats 1.
        manager.state().request(new RotationTarget(new Rotation(90, 0), null, 10), 1, aura);
        manager.state().request(new RotationTarget(new Rotation(-45, 20), null, 2), 5, aim);

        manager.runTickLifecycle();
        assertEquals(new Rotation(-45, 20), manager.getCurrentRotation());
        manager.runTickLifecycle();
        assertEquals(new Rotation(-45, 20), manager.getCurrentRotation(), "a 2-tick request lasts 2 ticks");
        manager.runTickLifecycle();
        assertEquals(new Rotation(90, 0), manager.getCurrentRotation(), "the expired request gives way");

        // Priority 9 from the same provider. After its single tick, the priority-1 request, which
        // was given 10 ticks, is still live and takes over.
        manager.state().request(new RotationTarget(new Rotation(10, 0), null, 1), 9, aim);
        manager.runTickLifecycle();
        assertEquals(new Rotation(10, 0), manager.getCurrentRotation(), "a 1-tick request is used once");
        manager.runTickLifecycle();
        assertEquals(new Rotation(90, 0), manager.getCurrentRotation());
    }

    @Test
    void releaseReturnsSmoothlyToThePlayerThenLetsGo() {
        Object provider = new Object();
        // Priority 1 for 20 ticks, turning at most 30° a tick, so two ticks reach 60 from the
        // player's yaw of 0.
        manager.state().request(new RotationTarget(new Rotation(60, 0), TURN_30, 20), 1, provider);
        manager.runTickLifecycle();
        manager.runTickLifecycle();
        assertEquals(new Rotation(60, 0), manager.getCurrentRotation());

        // Releasing with true makes the manager turn back through the processor. One tick goes
        // from 60 to 30, the next reaches the player's 0, and then no rotation is reported.
        manager.state().releaseProvider(provider, true);
        manager.runTickLifecycle();
        assertEquals(new Rotation(30, 0), manager.getCurrentRotation());
        manager.runTickLifecycle();
        assertNull(manager.getCurrentRotation(), "back on the player's own yaw of 0");
    }

    @Test
    void sprintIsBlockedWhileTheSentYawFacesAway() {
        // A yaw of 30 away from the player's 0 still allows sprinting. A yaw of 120 blocks it, so
        // the cutoff lies between the two.
        manager.state().request(new RotationTarget(new Rotation(30, 0), null, 5), 1, this);
        manager.runTickLifecycle();
        assertFalse(SprintController.INSTANCE.isSprintBlocked());

        manager.state().request(new RotationTarget(new Rotation(120, 0), null, 5), 1, this);
        manager.runTickLifecycle();
        assertTrue(SprintController.INSTANCE.isSprintBlocked());
    }
}
