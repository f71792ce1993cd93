/*
 * Draws a HUD compass arrow that turns toward a stored block position, with optional distance
 * labels and a circle marker where that block lands on screen. The target is set from outside
 * through setTarget and clearTarget. onTick may drop it once the player is within
 * auto_delete_distance, and disabling the module drops it too. onRenderHudEngine reads the same
 * field each frame. It takes dx and dz to the block centre, passes them to GpsBearing for the
 * arrow angle and distance, and then paints the arrow, the label and the projected marker.
 */
package dev.loki.lovisual.features.module.modules.visuals.world;

import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.phase.HudPhase;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.render.helpers.clip.ScreenProjection;
import dev.loki.lovisual.util.world.GpsBearing;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Компас-стрелка и маркер к заданной точке мира.
 */
@ModuleInfo(id = "gps", displayName = "Gps", category = ModuleCategory.VISUALS, description = "Компас-стрелка и маркер к заданной точке мира")
public final class Gps extends Module {
    /**
     * Arrow length is {@code arrow_size * ARROW_LENGTH_RATIO}.
     */
    private static final float ARROW_LENGTH_RATIO = 1.6f;

    /**
     * The marker is still drawn while its projected point is up to 24 scaled pixels outside the
     * window, so with a width of 320 any x from -24 to 344 passes.
     */
    private static final int SCREEN_MARGIN = 24;

    /**
     * This field is written by setTarget, clearTarget, onTick and onDisable, and read every frame.
     * It is volatile so a change made by one of these is seen by the next reader.
     */
    private volatile BlockPos target;

    private final NumberValue<Float> arrowSize = num("arrow_size", 16f, 8f, 32f);
    private final NumberValue<Float> markerSize = num("marker_size", 16f, 8f, 32f);
    private final BooleanValue showDistance = bool("show_distance", true);
    private final BooleanValue showLocationIcon = bool("show_location_icon", true);
    private final RGBAColorValue arrowColor = color("color", "#FF55C8FF");
    private final BooleanValue autoDelete = bool("auto_delete", false);
    /**
     * This value is shown only while auto_delete is on. onTick compares it in blocks against the
     * horizontal distance from the player to the block centre.
     */
    private final NumberValue<Float> autoDeleteDistance = visibleWhen(
            num("auto_delete_distance", 5f, 1f, 10f),
            autoDelete::get
    );

    public void setTarget(BlockPos pos) {
        target = pos;
    }

    public void clearTarget() {
        target = null;
    }

    public BlockPos getTarget() {
        return target;
    }

    @Override
    public void onDisable() {
        target = null;
    }

    @Override
    public void onTick() {
        // The field is read once into a local, so a clear that happens partway through cannot turn
        // it null between the check and its uses.
        BlockPos current = target;
        if (current == null) return;
        // auto_delete clears the target when the player gets close enough, by horizontal distance.
        if (!autoDelete.get()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // Adding 0.5 aims at the block centre. For target x 10 and player x 8.2, dx is 10.5 - 8.2
        // = 2.3.
        double dx = current.getX() + 0.5 - mc.player.getX();
        double dz = current.getZ() + 0.5 - mc.player.getZ();
        if (GpsBearing.horizontalDistance(dx, dz) <= autoDeleteDistance.get()) {
            target = null;
        }
    }

    @Override
    public HudPhase getHudPhase() {
        return HudPhase.FIRST;
    }

    @Override
    public void onRenderHudEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx, float tickDelta) {
        BlockPos current = target;
        // The enabled check is repeated here, so a stale target draws nothing while the module is
        // off.
        if (!isEnabled() || current == null) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || mc.getWindow() == null) return;

        double dx = current.getX() + 0.5 - mc.player.getX();
        double dz = current.getZ() + 0.5 - mc.player.getZ();
        float bearing = GpsBearing.bearingDegrees(dx, dz);
        float playerYaw = mc.player.getViewYRot(tickDelta);
        float arrowRotationDeg = GpsBearing.arrowRotationDegrees(bearing, playerYaw);
        double distance = GpsBearing.horizontalDistance(dx, dz);
        int color = arrowColor.getArgb();

        // The arrow is centred horizontally, a quarter of the way down the screen. A 480x270
        // scaled window gives a centre of (240, 67.5).
        float screenCenterX = mc.getWindow().getGuiScaledWidth() / 2f;
        float arrowCenterY = mc.getWindow().getGuiScaledHeight() / 4f;

        drawArrow(renderer, screenCenterX, arrowCenterY, arrowRotationDeg, color);

        // With arrow_size 16 the label y is 67.5 + 16 + 4 = 87.5, which sits below the unrotated
        // arrow's base at centre + 0.8·size = 80.3.
        if (showDistance.get()) {
            // Label under the arrow: centerY + arrow_size + 4.
            drawDistanceLabel(textRenderer, screenCenterX, arrowCenterY + arrowSize.get() + 4f, distance, color);
        }

        if (showLocationIcon.get()) {
            drawLocationIconIfVisible(renderer, textRenderer, current, tickDelta, distance, color, mc);
        }
    }

    /**
     * Isosceles-triangle arrow painted via {@link Renderer2D#polygon}, anchored at {@code (cx, cy)} and rotated by
     * {@code rotationDeg} around it. In local coordinates (+x right, −y up):
     * tip at {@code (0, -length/2)}, wings at {@code (±width/2, length/2)}, where {@code length = size·1.6}, {@code width = size}.
     */
    private void drawArrow(Renderer2D renderer, float cx, float cy, float rotationDeg, int color) {
        float size = arrowSize.get();
        float halfWidth = size / 2f;
        // With size 16, halfWidth is 8 and halfLength is 16·1.6/2 = 12.8.
        float halfLength = (size * ARROW_LENGTH_RATIO) / 2f;

        double rad = Math.toRadians(rotationDeg);
        double cosA = Math.cos(rad);
        double sinA = Math.sin(rad);

        // (lx, ly) → rotate around (cx, cy) → {x0, y0, x1, y1, x2, y2}.
        double[] coords = new double[]{
                rotate(0, -halfLength, cosA, sinA, cx, cy, true), rotate(0, -halfLength, cosA, sinA, cx, cy, false), // tip
                rotate(-halfWidth, halfLength, cosA, sinA, cx, cy, true), rotate(-halfWidth, halfLength, cosA, sinA, cx, cy, false), // bottom-left wing
                rotate(halfWidth, halfLength, cosA, sinA, cx, cy, true), rotate(halfWidth, halfLength, cosA, sinA, cx, cy, false), // bottom-right wing
        };
        // coords holds the three vertices interleaved as x, y pairs, which is why the count passed
        // is 3.
        renderer.polygon(coords, 3, color);
    }

    private static double rotate(double lx, double ly, double cosA, double sinA, double cx, double cy, boolean xComponent) {
        // This is a standard 2D rotation. Because screen y grows downward, positive angles turn
        // clockwise: at 90° the tip (0, -12.8) maps to (12.8, 0), pointing right.
        double rx = lx * cosA - ly * sinA;
        double ry = lx * sinA + ly * cosA;
        // Each vertex calls this twice, and the flag picks which rotated component, offset by the
        // matching centre, is returned.
        return xComponent ? cx + rx : cy + ry;
    }

    private void drawDistanceLabel(TextRenderer textRenderer, float centerX, float y, double distance, int color) {
        // Locale.ROOT keeps a dot as the decimal separator, so a distance of 12.345 prints as
        // "12.3m".
        String label = String.format(Locale.ROOT, "%.1fm", distance);
        // begin and end are called only when no batch is already open, so a call made inside a
        // caller's batch does not close it early.
        boolean wasBuilding = textRenderer.isBuilding();
        if (!wasBuilding) textRenderer.begin();
        double textWidth = textRenderer.getWidth(label, true);
        // Subtracting half the measured width centres the label on centerX.
        textRenderer.render(label, centerX - textWidth / 2.0, y, new RenderColor(color), true);
        if (!wasBuilding) textRenderer.end();
    }

    private void drawLocationIconIfVisible(Renderer2D renderer, TextRenderer textRenderer, BlockPos pos, float tickDelta, double distance, int color, Minecraft mc) {
        // The marker aims at the block's centre in all three axes, unlike the arrow, which uses
        // only x and z.
        Vec3 worldPos = new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        Vec3 screen = ScreenProjection.worldToScreen(worldPos, tickDelta);
        if (screen == null) return; // not projectable onto the screen
        // Points whose projected depth is outside 0..1 are rejected, just like a null projection.
        if (screen.z < 0.0 || screen.z > 1.0) return;
        int scaledW = mc.getWindow().getGuiScaledWidth();
        int scaledH = mc.getWindow().getGuiScaledHeight();
        if (screen.x < -SCREEN_MARGIN || screen.x > scaledW + SCREEN_MARGIN) return;
        if (screen.y < -SCREEN_MARGIN || screen.y > scaledH + SCREEN_MARGIN) return;

        // marker_size is the circle's diameter, so 16 gives a radius of 8 and a label 12 pixels
        // below the marker's centre.
        float radius = markerSize.get() / 2f;
        renderer.circle(screen.x, screen.y, radius, color);
        if (showDistance.get()) {
            // Distance label under the marker.
            drawDistanceLabel(textRenderer, (float) screen.x, (float) screen.y + radius + 4f, distance, color);
        }
    }
}
