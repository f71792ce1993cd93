/*
 * Draws entity bounding boxes in the world as outlines, translucent fills or both, optionally with
 * a short line showing where each living entity faces. Each frame it gathers visible targets,
 * interpolates each box to the partial tick and resolves a color from the player category or from
 * the custom settings. It then writes the result into a line batch, a triangle batch or both. It
 * temporarily replaces the shared RenderState.lineWidth and restores it in a finally block, so
 * other renderers keep their width even if drawing throws.
 */
package dev.loki.lovisual.features.module.modules.visuals.visibility;

import dev.loki.lovisual.config.values.color.RGBColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.modules.visuals.esp.shader.EspMeshBuilder;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.features.relations.category.CategoryService;
import dev.loki.lovisual.features.relations.category.CategoryType;
import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.renderer.Renderer3DCulling;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

@ModuleInfo(
        id = "hitboxes",
        displayName = "Hitboxes",
        category = ModuleCategory.VISUALS
)
public class Hitboxes extends Module {

    private static final String MODE_OUTLINE = "Outline";
    private static final String MODE_FILL = "Fill";
    private static final String MODE_BOTH = "Both";
    private static final String COLOR_SYNC = "Sync";
    private static final String COLOR_CUSTOM = "Custom";

    private final ModeValue renderMode = modeSetting(
            "hitboxesRenderMode",
            "render_mode",
            MODE_BOTH,
            MODE_OUTLINE,
            MODE_FILL,
            MODE_BOTH
    );

    private final ModeValue colorMode = modeSetting(
            "hitboxesColorMode",
            "color_mode",
            COLOR_SYNC,
            COLOR_SYNC,
            COLOR_CUSTOM
    );

    private final BooleanValue eyesLine = bool("hitboxesEyesLine", "eyes_line", false);
    private final BooleanValue playersOnly = bool("hitboxesPlayersOnly", "players_only", true);

    private final NumberValue<Integer> lineWidth = num("hitboxesLineWidth", "line_width", 2, 1, 10);
    private final NumberValue<Integer> fillAlpha = num("hitboxesFillAlpha", "fill_alpha", 40, 0, 255);

    /**
     * Shown only in Custom color mode, but it is also used for non-player entities in Sync mode,
     * because resolveColor falls through to it.
     */
    private final RGBColorValue hitboxColor = visibleWhen(
            colorNoAlpha("hitboxesColor", "#FFFFFF"),
            () -> COLOR_CUSTOM.equals(colorMode.get())
    );
    private final RGBColorValue friendHitboxColor = visibleWhen(
            colorNoAlpha("hitboxesFriendColor", "#00FF00"),
            () -> COLOR_CUSTOM.equals(colorMode.get())
    );

    @Override
    public WorldPhase getWorldPhase() {
        return WorldPhase.END_MAIN;
    }

    @Override
    public void onRenderWorldEngine(Renderer3D renderer, Renderer3D depthRenderer, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        if (!isEnabled() || renderer == null || mc.level == null) return;

        List<Entity> targets = collectTargets(mc, tickDelta);
        if (targets.isEmpty()) return;

        // Outline is drawn unless the mode is Fill, and fill is drawn unless the mode is Outline,
        // so Both turns on both batches.
        boolean outline = !MODE_FILL.equals(renderMode.get());
        boolean fill = !MODE_OUTLINE.equals(renderMode.get());
        float previousLineWidth = RenderState.lineWidth;
        RenderState.lineWidth = Math.max(0.01F, lineWidth.get());

        // A batch stays null when its mode is off. drawBox and drawEyesLine check for null and
        // skip that batch.
        MeshBuilder lines = null;
        MeshBuilder tris = null;
        try {
            if (outline)
                lines = renderer.batch(LoVisualRenderPipelines.WORLD_COLORED_LINES, Renderer3D.DepthMode.NONE);
            if (fill)
                tris = renderer.batch(LoVisualRenderPipelines.WORLD_COLORED, Renderer3D.DepthMode.NONE);

            for (Entity entity : targets) {
                AABB box = interpolatedBox(entity, tickDelta);
                // Resolved colors carry full alpha. The alpha is stripped here so drawBox can
                // apply the fill alpha and an opaque outline alpha separately.
                int rgb = resolveColor(entity) & 0xFFFFFF;

                drawBox(lines, tris, box, rgb);

                // The eye line goes into the line batch, so it appears only when outlines are
                // enabled.
                if (eyesLine.get() && entity instanceof LivingEntity living) {
                    drawEyesLine(lines, living, box, rgb);
                }
            }
        } finally {
            RenderState.lineWidth = previousLineWidth;
        }
    }

    private List<Entity> collectTargets(Minecraft mc, float tickDelta) {
        List<Entity> out = new ArrayList<>();
        Entity camera = mc.getCameraEntity();
        for (Entity e : mc.level.entitiesForRendering()) {
            // The camera entity is skipped, so no box is drawn around the viewpoint itself.
            if (e == camera) continue;
            if (playersOnly.get() && !(e instanceof Player)) continue;
            // Culling tests the same interpolated box that will be drawn, so entities near the
            // frustum edge are judged by their rendered position.
            if (!Renderer3DCulling.isInFrustum(interpolatedBox(e, tickDelta))) continue;
            out.add(e);
        }
        return out;
    }

    /**
     * Shifts the current-tick box by the gap between the partial-tick position and the current
     * position. For example, with x at 10, previous x at 9 and tickDelta 0.5, the position is 9.5
     * and the box moves by -0.5 on X.
     */
    static AABB interpolatedBox(Entity entity, float tickDelta) {
        Vec3 pos = entity.getPosition(tickDelta);
        return entity.getBoundingBox()
                .move(pos.x - entity.getX(), pos.y - entity.getY(), pos.z - entity.getZ());
    }

    private int resolveColor(Entity entity) {
        // In Sync mode players take their category color. Non-players fall through to the custom
        // colors below.
        if (COLOR_SYNC.equals(colorMode.get()) && entity instanceof Player p) {
            return CategoryService.getColor(p) | 0xFF000000;
        }
        // In Custom mode friends get the friend color. Everyone else, player or not, gets the main
        // color.
        if (entity instanceof Player p
                && CategoryService.get(p) == CategoryType.FRIEND) {
            return friendHitboxColor.getArgb() | 0xFF000000;
        }
        return hitboxColor.getArgb() | 0xFF000000;
    }

    private void drawBox(MeshBuilder lines, MeshBuilder tris, AABB box, int rgb) {
        if (tris != null) {
            // The fill color is the entity RGB with the fill_alpha slider as alpha, so RGB
            // 0x00FF00 at 40 becomes 0x2800FF00. All eight corners share it.
            int fill = withAlpha(rgb, fillAlpha.get());
            EspMeshBuilder.addFilledBox(tris, box, fill, fill, fill, fill, fill, fill, fill, fill);
        }
        if (lines != null) {
            int outline = 0xFF000000 | rgb;
            EspMeshBuilder.addOutlineBox(lines, box, outline, outline, outline, outline, outline, outline, outline, outline);
        }
    }

    private static int withAlpha(int rgb, int alpha) {
        // Alpha is masked to 8 bits and shifted into the top byte. Any top byte already in the rgb
        // argument is discarded.
        return ((alpha & 0xFF) << 24) | (rgb & 0xFFFFFF);
    }

    private void drawEyesLine(MeshBuilder lines, LivingEntity living, AABB box, int rgb) {
        if (lines == null) return;

        // Eye height is added to the interpolated box bottom, so the line follows the smoothed box
        // rather than the current-tick position.
        double eyeY = box.minY + living.getEyeHeight();
        double cx = (box.minX + box.maxX) / 2.0;
        double cz = (box.minZ + box.maxZ) / 2.0;

        double len = 0.3;
        float yawDeg = living.getYRot();
        double rad = Math.toRadians(yawDeg);
        // Yaw 0 gives an X/Z offset of (0, +0.3), pointing along +Z. Yaw 90 gives (-0.3, 0).
        double dx = -Math.sin(rad) * len;
        double dz = Math.cos(rad) * len;

        int argb = 0xFF000000 | rgb;
        // The far end is raised by 0.05, so the line tilts slightly upward from the eye point.
        EspMeshBuilder.line(lines, cx, eyeY, cz, argb, cx + dx, eyeY + 0.05, cz + dz, argb);
    }
}
