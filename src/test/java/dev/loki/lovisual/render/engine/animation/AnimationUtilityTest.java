/*
 * Checks the animation timing helpers: an approach that does not depend on frame rate, clamped
 * easings, snapping near a target and the cap on frame time.
 */
package dev.loki.lovisual.render.engine.animation;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class AnimationUtilityTest {
    @Test
    void approachDoesNotDependOnHowTimeIsSplitIntoFrames() {
        // One 0.2 step and two 0.1 steps at rate 5 give the same result only if each step keeps a
        // fixed share of the remaining gap per unit of time, so the shares multiply.
        float once = AnimationUtility.approach(0f, 1f, 0.2f, 5f);
        float twice = AnimationUtility.approach(AnimationUtility.approach(0f, 1f, 0.1f, 5f), 1f, 0.1f, 5f);
        assertEquals(once, twice, 1e-6f);
        assertEquals(0.25f, AnimationUtility.approach(0f, 1f, 0.25f));
    }

    @Test
    void easingsAndClampsStayInsideTheirRange() {
        assertEquals(1f, AnimationUtility.easeOutCubic(3f));
        assertEquals(0.5f, AnimationUtility.easeInOutCubic(0.5f));
        assertEquals(0f, AnimationUtility.smoothstep(-1f));
        // 1.995 lies within 0.01 of 2 and snaps to it, while 1.9 lies 0.1 away and is kept.
        assertEquals(2f, AnimationUtility.snap(1.995f, 2f, 0.01f));
        assertEquals(1.9f, AnimationUtility.snap(1.9f, 2f, 0.01f));
    }

    @Test
    void frameTimeIsCappedSoAPauseDoesNotJumpAnimations() {
        AnimationUtility.setFrameDelta(5f);
        assertEquals(0.1f, AnimationUtility.deltaTime());
        AnimationUtility.setFrameDelta(1 / 60f);
        assertEquals(1 / 60f, AnimationUtility.deltaTime());
    }
}
