/*
 * Draws the locator bar's player heads, multiplying each head's position, size, radius and outline
 * by `scale`. A target head gets a translucent rounded glow behind it. Each head is drawn from its
 * player when one is set, otherwise from its skin. A head with neither draws nothing, apart from
 * its glow if it is a target. All drawing happens inside a colour batch obtained from
 * `CustomLocatorRenderer`.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.locator;

import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars.CustomBar;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars.CustomBarModel;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars.CustomXpBarRenderer;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.locator.panel.CustomLocatorRenderer;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.helpers.player.PlayerHeadRenderer;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Renders rounded player-head discs in the locator bar, with a glow behind the target head.
 */
public final class CustomLocatorHeads {
    private CustomLocatorHeads() {
    }

    public static void render(GuiGraphicsExtractor ctx, CustomBar bm, List<CustomBarModel.LocatorHead> heads, float scale) {
        // The flag records whether this call opened the batch. The `finally` block hands it back,
        // so the batch is flushed by its owner even if drawing throws.
        boolean startedHeadsBatch = CustomLocatorRenderer.beginOwnedColorBatch();
        try {
            // The loop runs from the last head to the first, so earlier list entries are painted
            // over later ones where they overlap.
            for (int i = heads.size() - 1; i >= 0; i--) {
                CustomBarModel.LocatorHead head = heads.get(i);
                float headX = head.x() * scale;
                float headYScaled = head.y() * scale;
                float headSize = head.size() * scale;
                float headRadius = head.radius() * scale;
                float headOutline = head.outlineThickness() * scale;
                if (head.target()) {
                    // The search colour is forced opaque, its alpha is scaled to 0.28, and then
                    // the bar alpha is applied. The glow rectangle extends 1.9 beyond each edge,
                    // with its radius enlarged by 2.4. At scale 1 with a head size of 10, this
                    // gives a 13.8 square starting 1.9 up and to the left of the head.
                    int glow = CustomXpBarRenderer.applyBarAlpha(
                            HudRenderUtil.scaleAlpha(0xff000000 | bm.getLocatorSearchColorRgb(), 0.28f), bm);
                    Renderer2D.COLOR.roundedRect(
                            headX - 1.9F * scale, headYScaled - 1.9F * scale,
                            headSize + 3.8F * scale, headSize + 3.8F * scale,
                            headRadius + 2.4F * scale, scale, glow);
                }
                // When both a player and a skin are present, the player is used.
                if (head.player() != null) {
                    PlayerHeadRenderer.drawRounded(
                            ctx, headX, headYScaled, headSize, headRadius,
                            head.player(), head.color(), true, head.outlineColor(), headOutline, false);
                } else if (head.skin() != null) {
                    PlayerHeadRenderer.drawRounded(
                            ctx, headX, headYScaled, headSize, headRadius,
                            head.skin(), head.color(), true, head.outlineColor(), headOutline, false);
                }
            }
        } finally {
            CustomLocatorRenderer.renderOwnedColorBatch(startedHeadsBatch);
        }
    }
}
