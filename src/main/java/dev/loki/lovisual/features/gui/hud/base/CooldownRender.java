/*
 * Draws a remaining-seconds label at three-quarter size with a shadow, centered on the point (x +
 * 8, y + 8).
 */
package dev.loki.lovisual.features.gui.hud.base;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.joml.Matrix3x2fStack;

public enum CooldownRender {
    ;

    private static final float SCALE = 0.75f;

    public static void renderTime(GuiGraphicsExtractor ctx, float progress, int x,
                                  int y, float secondsLeft
    ) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.font == null || ctx == null) return;
        // From 10 seconds up the value is truncated to a whole number (12.7 gives 12), and below
        // that it keeps one decimal (3.46 gives 3.5), each followed by a one-character suffix.
        String textStr = secondsLeft >= 10f
                ? (int) secondsLeft + "с"
                : String.format("%.1fс", secondsLeft);
        Component text = Component.literal(textStr);
        int textWidth = mc.font.width(text);
        int textHeight = mc.font.lineHeight;
        float centerX = x + 8 - (textWidth * SCALE) / 2f;
        float centerY = y + 8 - (textHeight * SCALE) / 2f;
        Matrix3x2fStack matrices = ctx.pose();
        matrices.pushMatrix();
        // Translate before scaling so the centered position stays in unscaled pixels, and pop
        // afterwards to restore the caller's pose.
        matrices.translate(centerX, centerY);
        matrices.scale(SCALE, SCALE);
        ctx.text(mc.font, text, 0, 0, -1, true);
        matrices.popMatrix();
    }
}
