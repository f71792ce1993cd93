package dev.loki.lovisual.features.module.modules.visuals.esp;

import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The 3D box gradient keeps the colour at the top and darkens the bottom by the strength. */
class EspColorUtilTest {
    @Test
    void bottomCornersDarkenWithStrength() {
        AABB box = new AABB(0, 0, 0, 1, 2, 1);
        assertEquals(0x80C86432, EspColorUtil.boxGradientColor(0xC86432, box, 0, 2, 0, 0x80, 1.0f));
        // Strength 1 leaves 70 % at the bottom, strength 0 none of the gradient.
        assertEquals(0x808C4623, EspColorUtil.boxGradientColor(0xC86432, box, 0, 0, 0, 0x80, 1.0f));
        assertEquals(0xFFC86432, EspColorUtil.boxGradientColor(0xC86432, box, 1, 0, 1, 0xFF, 0.0f));
    }
}
