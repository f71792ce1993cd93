/*
 * Measures how fast the player moves horizontally. onTick samples the player's position once per
 * client tick and turns the distance since the previous sample into blocks per second.
 * renderEngine only formats that stored value, so the number shown changes once per tick rather
 * than every frame. Losing the player clears both the stored position and the speed.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.metrics;

import dev.loki.lovisual.features.gui.hud.draggable.HudCard;
import dev.loki.lovisual.features.gui.hud.registry.HudElementInfo;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.phys.Vec3;

/**
 * Horizontal movement speed of the player in blocks per second, measured between client ticks.
 */
@HudElementInfo(id = "speed_bps", displayName = "Speed", enabledByDefault = false, order = 62)
public final class SpeedBps extends HudCard {
    /** Its icon: an arrow glyph of the icon font (the fallback face draws it while that font is not shipped). */
    private static final String ICON = "\u27A4";
    /**
     * The speed assumes 20 client ticks per second.
     */
    private static final int TICKS_PER_SECOND = 20;

    private Vec3 lastPos;
    private double bps;

    public SpeedBps() {
        super("speed", true);
        defaultLayout(16F, 44F);
    }

    @Override public void onTick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null) {
            // Clearing the position makes the first tick after rejoining only record a new
            // position. It does not measure a jump from the old one.
            lastPos = null;
            bps = 0;
            return;
        }
        Vec3 pos = mc.player.position();
        if (lastPos != null) {
            // Vertical motion is ignored. For example, 0.2 blocks in x and 0 in z during one tick
            // gives 0.2 × 20 = 4.00 b/s.
            double dx = pos.x - lastPos.x, dz = pos.z - lastPos.z;
            bps = Math.sqrt(dx * dx + dz * dz) * TICKS_PER_SECOND;
        }
        lastPos = pos;
    }

    @Override public void renderEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx,
                                       float tickDelta, int screenW, int screenH) {
        SpeedBpsPalette.update(this);
        // The speed is shown with two decimals using Locale.ROOT, so the decimal mark is always a
        // dot.
        drawCard(renderer, textRenderer, Fonts.renderer("Icons", FontInfo.Type.Regular, textRenderer), ICON,
                String.format(Locale.ROOT, "%.2f", bps), "b/s");
    }
}
