/*
 * Checks that GlintTexture keeps one painted entry per glint texture it recolours and drops them
 * all when given no paint. The private painted map is read by reflection, after a Minecraft
 * instance is created for the texture code.
 */
package dev.loki.lovisual.features.module.modules.visuals.items.glint;

import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** EnchantGlint's texture painter repaints the game's item and armor glint textures from their resources. */
class GlintTextureTest {
    @Test
    void bothGlintTexturesArePaintedAndRestored() throws Exception {
        new Minecraft();
        GlintTexture texture = new GlintTexture();
        GlintTexture.Paint paint = new GlintTexture.Paint(GlintTint.SOLID, 0xFF0000, 0x00FF00, 1.5F, 0.35F);
        var painted = GlintTexture.class.getDeclaredField("painted");
        painted.setAccessible(true);

        // Giving the same paint for both the item and armor glints yields two entries; null for
        // both clears them.
        texture.sync(paint, paint);
        assertEquals(2, ((Map<?, ?>) painted.get(texture)).size());
        texture.sync(null, null);
        assertEquals(0, ((Map<?, ?>) painted.get(texture)).size());
    }
}
