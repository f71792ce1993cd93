package dev.loki.lovisual.render.helpers.material;

import dev.loki.lovisual.render.helpers.util.GuiSpriteBatch;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * Batches vanilla HUD potion textures.
 */
public enum EffectIconRenderer {
    /**
     * No constants, so this enum only holds static helpers and cannot be instantiated.
     */
    ;

    /** Draws one active effect icon using a square sprite size. */
    public static void draw(GuiGraphicsExtractor ctx, MobEffectInstance effect, int x, int y, int size) {
        // A null effect draws nothing.
        if (effect == null) return;
        Identifier texture = Hud.getMobEffectSprite(effect.getEffect());
        // Size is used for both width and height so the icon stays square. The colour argument is
        // opaque white.
        GuiSpriteBatch.draw(texture, x, y, size, size, 0xFFFFFFFF);
    }

    /** Starts a sprite batch for the status-effect list. */
    public static void beginBatch() {
        GuiSpriteBatch.begin();
    }

    /** Flushes the status-effect list batch. */
    public static void endBatch() {
        GuiSpriteBatch.end();
    }
}
