/*
 * Builds the HUD elements for projectile trajectory timers and primed TNT fuse timers, given
 * screen coordinates. drawTimerPlateForResult converts a trajectory's flight ticks into a
 * formatted time and picks an icon. drawTntTimers projects each live TNT into screen space and
 * adds a plate plus an optional fuse bar. Both go through drawTimerPlate, which draws the shadowed
 * background and any texture icon immediately. It does not draw the text or item stack; it appends
 * them as a TimerPlate to the list from getTimerPlates().
 */
package dev.loki.lovisual.features.module.modules.combat.prediction;

import dev.loki.lovisual.features.module.modules.combat.predictions.PredictionsModel;
import dev.loki.lovisual.render.helpers.clip.ScreenProjection;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/** HUD rendering: timer plates, TNT labels, and the fuse bar. */
public final class PredictionsHudRenderer {
    private PredictionsHudRenderer() {}

    private static final float PLATE_RADIUS = 1.7f;
    private static final float PLATE_TEXT_SCALE = 0.68f;
    private static final float PLATE_TEXT_PADDING = 24f;
    private static final float PLATE_HEIGHT = 16f;
    private static final float TNT_FUSE_TICKS = 80f;
    private static final float PLATE_BG_OFFSET_X = 2f;
    private static final float PLATE_BG_OFFSET_Y = 0f;
    private static final float PLATE_BG_SHRINK = 3f;
    private static final float PLATE_ICON_SIZE = 13f;
    private static final float PLATE_ICON_OFFSET_X = 4f;
    private static final float PLATE_ICON_TEXT_GAP = 4f;
    private static final float PLATE_TEXT_Y_ADJUST = 0f;
    private static final int PLATE_SHADOW = 0xAA000000;
    private static final float PLATE_SHADOW_BLUR = 3.6f;
    private static final float PLATE_SHADOW_INNER_ALPHA = 0.18f;

    /** Draws the timer plate for a trajectory, using an item icon when it resolves. */
    public static void drawTimerPlateForResult(Predictions predictions, dev.loki.lovisual.render.engine.renderer.Renderer2D renderer, dev.loki.lovisual.render.engine.text.render.TextRenderer textRenderer, PredictionsModel.TrajectoryResult res, float sx, float sy) {
        // Converts ticks to seconds at 20 ticks per second, so 68 ticks gives 3.4 s; zero or
        // negative flight time draws nothing.
        double sec = res.flightTicks() / 20.0;
        if (sec <= 0) return;
        PredictionsModel.Kind kind = res.kind();
        // The five kinds in useItemIcon get an item stack, and resolveTimerIcon returns null for
        // them, so at most one of the two icons is set.
        ItemStack itemIcon = useItemIcon(kind) ? resolveTimerItem(kind) : ItemStack.EMPTY;
        var texIcon = itemIcon.isEmpty() ? resolveTimerIcon(kind) : null;
        drawTimerPlate(predictions, renderer, textRenderer, formatTime(sec), sx, sy, res.argb(), itemIcon, texIcon);
    }

    /** Draws fuse timers for primed TNT in the level. */
    public static void drawTntTimers(Predictions predictions, dev.loki.lovisual.render.engine.renderer.Renderer2D renderer, dev.loki.lovisual.render.engine.text.render.TextRenderer textRenderer, float tickDelta) {
        var mc = Minecraft.getInstance();
        var level = mc.level;
        if (level == null) return;
        int color = predictions.getTntColorValue().getArgb();

        for (var e : level.entitiesForRendering()) {
            if (!(e instanceof PrimedTnt tnt)) continue;
            if (!tnt.isAlive() || tnt.isRemoved()) continue;
            int fuse = tnt.getFuse();
            if (fuse < 0) continue;

            // Anchors the label half a block above the top of the TNT's bounding box, at the
            // interpolated position.
            Vec3 world = tnt.getPosition(tickDelta).add(0, tnt.getBbHeight() + 0.5, 0);
            Vec3 screen = ScreenProjection.worldToScreen(world, tickDelta);
            if (screen == null) continue;

            // Subtracts the partial tick so the countdown is smooth between ticks, clamped at
            // zero: fuse 45 with tickDelta 0.5 gives 44.5 / 20 = 2.225, shown as "2,2 s".
            double sec = Math.max(0.0, (fuse - tickDelta) / 20.0);
            drawTimerPlate(predictions, renderer, textRenderer, formatTime(sec), (float)screen.x, (float)screen.y, color, predictions.getTntTimerIcon(), null);
            if (predictions.isTntBarEnabled()) {
                // Progress is the remaining fuse over 80 ticks, so 40 ticks left gives 0.5. Longer
                // fuses are clamped to a full bar inside drawFuseBar.
                drawFuseBar(renderer, (float)screen.x, (float)screen.y, (fuse - tickDelta) / TNT_FUSE_TICKS, color);
            }
        }
    }

    // Thin progress bar under the plate showing remaining fuse.
    private static void drawFuseBar(dev.loki.lovisual.render.engine.renderer.Renderer2D renderer, float cx, float plateY, float progress, int argb) {
        float w = 30f;
        float h = 2.5f;
        float x = cx - w * 0.5f;
        // plateY is the plate's top edge, so this places the bar 2 px below the plate's bottom.
        float y = plateY + PLATE_HEIGHT + 2f;
        renderer.roundedRect(x, y, w, h, 1.2f, 0xA0000000);
        float fw = w * Math.max(0f, Math.min(1f, progress));
        // The fill is skipped when it would be 1 px or narrower. It keeps the accent's RGB but
        // forces full opacity, for example 15 px wide at progress 0.5.
        if (fw > 1f) renderer.roundedRect(x, y, fw, h, 1.2f, (argb & 0xFFFFFF) | 0xFF000000);
    }

    /** Draws a centered text plate, optionally with an item/texture icon. */
    public static void drawTimerPlate(Predictions predictions, dev.loki.lovisual.render.engine.renderer.Renderer2D renderer, dev.loki.lovisual.render.engine.text.render.TextRenderer textRenderer, String text, float sx, float sy, int accent, ItemStack itemIcon, net.minecraft.resources.Identifier texIcon) {
        if (text == null || text.isEmpty()) return;

        var font = dev.loki.lovisual.render.engine.text.font.Fonts.renderer(
                "OnestMedium", dev.loki.lovisual.render.engine.text.font.info.FontInfo.Type.Regular, textRenderer);
        // Width is the font's measured width scaled to the plate text size, plus fixed padding for
        // the icon and margins.
        float textW = (float)font.getWidth(text) * PLATE_TEXT_SCALE;
        float w = textW + PLATE_TEXT_PADDING;
        // Centered horizontally on the anchor; the anchor is the plate's top edge.
        float x = sx - w * 0.5f;
        float y = sy;

        float bgX = x + PLATE_BG_OFFSET_X;
        float bgY = y + PLATE_BG_OFFSET_Y;
        float bgW = w - PLATE_BG_SHRINK;

        // Tints the shadow with the accent's RGB at the fixed 0xAA alpha; an accent of exactly 0
        // falls back to plain black.
        int plateShadow = accent != 0 ? (accent & 0x00FFFFFF) | PLATE_SHADOW : PLATE_SHADOW;
        renderer.roundedRectSoftShadow(
                bgX, bgY, bgW, PLATE_HEIGHT, PLATE_RADIUS,
                PLATE_SHADOW_BLUR, PLATE_SHADOW_INNER_ALPHA, plateShadow
        );

        float iconX = x + PLATE_ICON_OFFSET_X;
        // Centres the 13 px icon in the 16 px plate, giving an offset of 1.5 px.
        float iconY = y + (PLATE_HEIGHT - PLATE_ICON_SIZE) * 0.5f;
        float iconScale = 0.8125f;

        // Use the provided item icon, falling back to the texture icon if needed.
        var iconStack = itemIcon != null && !itemIcon.isEmpty() ? itemIcon : ItemStack.EMPTY;
        if (iconStack.isEmpty()) {
            drawTimerIcon(texIcon, iconX, iconY, PLATE_ICON_SIZE);
        }

        // Text begins after the icon slot and a 4 px gap, whether or not an icon was drawn.
        float textX = iconX + PLATE_ICON_SIZE + PLATE_ICON_TEXT_GAP;
        float textH = (float)font.getHeight() * PLATE_TEXT_SCALE;
        float textY = y + (PLATE_HEIGHT - textH) * 0.5f + PLATE_TEXT_Y_ADJUST;
        // Text and item are only queued here, using the scaled text height to centre the text
        // vertically.
        predictions.getTimerPlates().add(new PredictionsModel.TimerPlate(textX, textY, text, iconX, iconY, iconScale, iconStack));
    }

    private static void drawTimerIcon(net.minecraft.resources.Identifier icon, float x, float y, float size) {
        if (icon == null) return;
        dev.loki.lovisual.render.engine.renderer.Renderer2D.TEXTURE.roundedTexRect(
            x, y, size, size, 1.5f,
            1f, 0, 0, 1, 1, ~0,
            icon
        );
    }

    private static boolean useItemIcon(PredictionsModel.Kind kind) {
        return kind == PredictionsModel.Kind.SNOWBALL ||
               kind == PredictionsModel.Kind.EGG ||
               kind == PredictionsModel.Kind.FIREBALL ||
               kind == PredictionsModel.Kind.FIREWORK ||
               kind == PredictionsModel.Kind.WIND_CHARGE;
    }

    private static ItemStack resolveTimerItem(PredictionsModel.Kind kind) {
        return switch (kind) {
            case SNOWBALL -> new ItemStack(Items.SNOWBALL);
            case EGG -> new ItemStack(Items.EGG);
            case FIREBALL -> new ItemStack(Items.FIRE_CHARGE);
            case FIREWORK -> new ItemStack(Items.FIREWORK_ROCKET);
            case WIND_CHARGE -> new ItemStack(Items.WIND_CHARGE);
            default -> ItemStack.EMPTY;
        };
    }

    private static net.minecraft.resources.Identifier resolveTimerIcon(PredictionsModel.Kind kind) {
        return switch (kind) {
            case ARROW -> net.minecraft.resources.Identifier.fromNamespaceAndPath("lovisual", "textures/timers/arrow.png");
            case POTION_SPLASH, POTION_LINGERING -> net.minecraft.resources.Identifier.fromNamespaceAndPath("lovisual", "textures/timers/potion.png");
            case TRIDENT -> net.minecraft.resources.Identifier.fromNamespaceAndPath("lovisual", "textures/timers/trident.png");
            case PEARL_ENTITY -> net.minecraft.resources.Identifier.fromNamespaceAndPath("lovisual", "textures/timers/pearl.png");
            // Kinds that use item icons map to null because their icon comes from resolveTimerItem
            // instead.
            case SNOWBALL, EGG, FIREBALL, FIREWORK, WIND_CHARGE -> null;
        };
    }

    /** Formats seconds as e.g. "3,4 s". */
    public static String formatTime(double sec) {
        // Locale.US guarantees a dot separator, which the next line replaces with a comma: 3.44
        // becomes "3.4", then "3,4 s".
        String s = String.format(Locale.US, "%.1f", sec);
        s = s.replace('.', ',');
        return s + " s";
    }
}
