package dev.loki.lovisual.features.module.modules.visuals.nametags.parts;

import dev.loki.lovisual.features.module.modules.visuals.nametags.NameTagModel;
import dev.loki.lovisual.features.module.modules.visuals.nametags.NameTags;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.helpers.material.MatteHudStyle;
import dev.loki.lovisual.render.helpers.player.PlayerHeadRenderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Player head on the nameplate.
 *
 * <h2>Responsibility</h2>
 * Decides whether the head is shown and draws it as a rounded, alpha-tinted image.
 *
 * <h2>Public API</h2>
 * - {@link #drawRoundedHead}, {@link #shouldRenderPlayerHead}.
 */
public final class NameTagFaceRenderer {
    private NameTagFaceRenderer() {
    }

    /**
     * The instanceof check is what lets callers pass the player to drawRoundedHead as an
     * AbstractClientPlayer.
     */
    public static boolean shouldRenderPlayerHead(NameTags tags, Player player) {
        return tags.playerHead.get() && player instanceof AbstractClientPlayer;
    }

    static void drawRoundedHead(GuiGraphicsExtractor ctx, NameTagModel.NameplateLayout layout, AbstractClientPlayer clientPlayer, int alpha) {
        // The corner radius is 48% of the head size, capped at 6: size 10 gives 4.8, size 20 gives
        // 6.
        PlayerHeadRenderer.drawRounded(ctx, layout.headX(), layout.headY(), layout.headSize(), Math.min(6.0F, layout.headSize() * 0.48F), clientPlayer, new RenderColor(MatteHudStyle.withAlpha(-1, alpha)), true, null, 0.0F, false);
    }

}
