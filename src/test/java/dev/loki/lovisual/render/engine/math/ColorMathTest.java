/*
 * Checks colour arithmetic on packed ARGB ints with alpha in the top byte, along with resolving a
 * colour mode and the HUD's virtual-screen scaling.
 */
package dev.loki.lovisual.render.engine.math;

import dev.loki.lovisual.render.engine.animation.AnimatedRenderColors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ColorMathTest {
    @Test
    void alphaHelpersKeepTheRgbAndClampTheAlpha() {
        assertEquals(0x80112233, ColorMath.withAlpha(0xFF112233, 0x80));
        // An input with no alpha byte still comes back opaque, because 300 is clamped to 255.
        assertEquals(0xFF112233, ColorMath.withAlpha(0x112233, 300));
        assertEquals(0x40112233, ColorMath.scaleAlpha(0x80112233, 0.5f));
        // 0x80 times 4 is 0x200, which clamps to 0xFF.
        assertEquals(0xFF112233, ColorMath.scaleAlpha(0x80112233, 4f));
        assertEquals(0x00112233, AnimatedRenderColors.withAlpha(0xFF112233, -5));
    }

    @Test
    void mixingGoesChannelByChannelFromTheFirstColourToTheSecond() {
        // Each channel is mixed, alpha included: at 0.5, both 0xFF to 0x00 and 0x00 to 0xFF give
        // 0x80, while t = -1 clamps to the first colour.
        assertEquals(0xFF000000, ColorMath.mixRgb(0xFF000000, 0x00FFFFFF, -1f));
        assertEquals(0x80808080, ColorMath.mixRgb(0xFF000000, 0x00FFFFFF, 0.5f));
        assertEquals(0x00FFFFFF, AnimatedRenderColors.mixArgb(0xFF000000, 0x00FFFFFF, 1f));
    }

    @Test
    void staticColourModeReturnsThePrimaryWithItsAlpha() {
        assertEquals(0x80123456, AnimatedRenderColors.resolve(AnimatedRenderColors.Mode.STATIC, 3, 90, 0x80123456, 0xFFFFFFFF));
        // The extra false argument forces full alpha over the primary's 0x80.
        assertEquals(0xFF123456, AnimatedRenderColors.resolve(AnimatedRenderColors.Mode.STATIC, 3, 90, 0x80123456, 0, false));
        assertEquals(AnimatedRenderColors.Mode.DOUBLE_COLOR, AnimatedRenderColors.modeOf("DoubleColor"));
    }

    @Test
    void hudScaleKeepsTheVirtualScreenAcrossResolutions() {
        assertEquals(960f, HudScale.virtualWidth(1920, 1080));
        assertEquals(540f, HudScale.virtualHeight(3840, 2160));
        // An ultrawide screen is limited by its height and gains virtual width.
        assertEquals(1280f, HudScale.virtualWidth(2560, 1080));
        assertEquals(0.5f, HudScale.scale(100, 100));
        assertEquals(300f, HudScale.toVirtual(300f, 0f));
    }
}
