package dev.loki.lovisual.render.helpers.util;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.Identifier;

/**
 * Draws GUI sprites as textured quads of the ordered UI batch: between begin and end the quads of
 * one sprite texture in a row share a draw, and end flushes them when begin opened the batch.
 */
public final class GuiSpriteBatch {
    private static boolean ownsBatch;

    private GuiSpriteBatch() {
    }

    public static void begin() {
        if (!Renderer2D.UI_BATCHER.isActive()) {
            Renderer2D.UI_BATCHER.begin();
            ownsBatch = true;
        }
    }

    public static void draw(Identifier sprite, int x, int y, int w, int h, int argb) {
        if (sprite == null || w <= 0 || h <= 0) return;
        AbstractTexture texture = Minecraft.getInstance().getTextureManager().getTexture(sprite);
        if (texture == null) return;
        Renderer2D.COLOR.textureQuad(texture.getTextureView(), texture.getSampler(), x, y, w, h, argb);
    }

    public static void end() {
        if (ownsBatch) {
            ownsBatch = false;
            Renderer2D.UI_BATCHER.flush(true);
        }
    }
}
