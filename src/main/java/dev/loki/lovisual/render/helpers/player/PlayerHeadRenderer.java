package dev.loki.lovisual.render.helpers.player;

import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * Draws the face of a 64x64 skin texture as a rounded square: face (8,8)-(16,16), hat layer
 * (40,8)-(48,16).
 */
public final class PlayerHeadRenderer {

    private static final double FACE_U = 8.0 / 64.0;
    private static final double HAT_U = 40.0 / 64.0;
    private static final double CELL = 8.0 / 64.0;

    private PlayerHeadRenderer() {
    }

    /** The player's current skin, as {@link #drawRounded(GuiGraphicsExtractor, float, float, float, float, Identifier, RenderColor, boolean, RenderColor, float, boolean)}. */
    public static void drawRounded(GuiGraphicsExtractor ctx, float x, float y, float size, float radius,
                                   net.minecraft.client.player.AbstractClientPlayer player, RenderColor tint, boolean hatLayer,
                                   RenderColor outline, float outlineWidth, boolean flag) {
        drawRounded(ctx, x, y, size, radius, dev.loki.lovisual.util.player.health.PlayerSkinResolver.resolvePlayerSkin(player),
                tint, hatLayer, outline, outlineWidth, flag);
    }

    /**
     * A null skin draws nothing; a null outline or a width of 0 or less skips the outline.
     */
    public static void drawRounded(GuiGraphicsExtractor ctx, float x, float y, float size, float radius, Identifier skin,
                                   RenderColor tint, boolean hatLayer, RenderColor outline, float outlineWidth, boolean flag) {
        if (skin == null) return;
        int color = tint != null ? tint.getPacked() : 0xFFFFFFFF;
        Renderer2D.TEXTURE.roundedTexRect(x, y, size, size, radius, 1.0F, FACE_U, CELL, FACE_U + CELL, CELL * 2, color, skin);
        if (hatLayer) {
            Renderer2D.TEXTURE.roundedTexRect(x, y, size, size, radius, 1.0F, HAT_U, CELL, HAT_U + CELL, CELL * 2, color, skin);
        }
        if (outline != null && outlineWidth > 0.0F) {
            Renderer2D.COLOR.roundedRectStroke(x, y, size, size, radius, outlineWidth, outline.getPacked());
        }
    }
}
