package dev.loki.lovisual.features.module.modules.visuals.presence;

import dev.loki.lovisual.features.platform.presence.PresenceCodec;
import dev.loki.lovisual.features.platform.presence.PresenceTimeline;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Draws a remote player's ClickGUI in the world, in front of the player and
 * facing their body yaw: a layered slab of quads (panel > column tiles >
 * rows > cursor) in one triangle batch. Size comes from the scale setting.
 */
final class PresencePanelRenderer {
    /**
     * Width to height is 1 : 0.625.
     */
    private static final float ASPECT = 0.625F; // 8:5
    private static final float FORWARD = 0.85F; // distance in front of the player
    private static final float HEIGHT_RATIO = 0.6F; // fraction of the player's height

    private static final int COLUMNS = 4;
    private static final int ROWS = 7;
    private static final float GAP = 0.018F;
    /** Offset between layers along the facing direction. */
    private static final float LAYER = 0.0025F;

    /**
     * Scratch axes reused across draws. place() must run before any quad() in a draw.
     */
    private final float[] right = new float[3];
    private final float[] up = {0F, 1F, 0F};
    private final float[] forward = new float[3];
    private final float[] center = new float[3];
    private float width;
    private float height;

    void draw(Renderer3D renderer, Player player, float tickDelta,
            PresenceTimeline timeline, long now, float scale, float alpha) {
        PresenceCodec.Gui gui = timeline.meta();
        PresenceTimeline.Point cursor = timeline.at(now);
        // Alpha at or below 0.01 rounds to at most 3 of 255, so such panels are skipped.
        if (gui == null || gui.closed() || cursor == null || alpha <= 0.01F) return;

        MeshBuilder mesh = renderer.batch(
                LoVisualRenderPipelines.WORLD_COLORED_DEPTH, Renderer3D.DepthMode.MAIN);
        if (mesh == null) return;

        place(player, tickDelta, scale);
        // Alpha bytes are masked off here; rgba() supplies alpha for each quad.
        int accent = Theme.theme().accent() & 0x00FFFFFF;
        int bg = Theme.theme().windowBg() & 0x00FFFFFF;

        // 0 — the window itself
        quad(mesh, 0, 0, 1, 1, 0, rgba(bg, 0.82F * alpha));

        // 1+2 — column tiles, accent punch on the active one
        float colW = (1F - GAP * (COLUMNS + 1)) / COLUMNS;
        // The cursor arrives as 0–255 bytes, so dividing maps it back to panel u,v.
        float cx = cursor.x() / 255F;
        float cy = cursor.y() / 255F;
        for (int i = 0; i < COLUMNS; i++) {
            float x0 = GAP + i * (colW + GAP);
            boolean active = i == gui.category();
            quad(mesh, x0, 0.04F, x0 + colW, 0.96F, 1,
                    rgba(active ? accent : bg, (active ? 0.28F : 0.5F) * alpha));
            quad(mesh, x0, 0.04F, x0 + colW, 0.13F, 2,
                    rgba(accent, (active ? 0.7F : 0.3F) * alpha));

            // 3 — the row field; the row under the cursor lights up on the active column
            float top = 0.17F;
            // (0.95 - 0.17) / 7 ≈ 0.1114 per row.
            float step = (0.95F - top) / ROWS;
            // Example: cy = 0.4 gives floor(0.23 / 0.1114) = 2. Results outside 0–6 match no row,
            // so nothing lights.
            int hot = (active && !gui.settings()) ? (int) Math.floor((cy - top) / step) : -1;
            for (int r = 0; r < ROWS; r++) {
                float y0 = top + r * step;
                // Varied placeholder widths while settings are open.
                float w = (active && gui.settings())
                        ? colW * (0.35F + 0.55F * (((r * 37 + i * 11) % 10) / 10F))
                        : colW * 0.82F;
                // A module index of 255 suppresses the highlight.
                boolean lit = r == hot && gui.moduleIndex() != 255;
                quad(mesh, x0 + colW * 0.09F, y0, x0 + colW * 0.09F + w, y0 + step * 0.7F, 2,
                        rgba(lit ? accent : 0xFFFFFF, (lit ? 0.75F : 0.1F) * alpha));
            }
        }

        // 2 — the search strip, only while searching
        if (gui.searching()) {
            // Negative v places the strip just above the window's top edge.
            quad(mesh, 0.3F, -0.10F, 0.7F, -0.03F, 2, rgba(accent, 0.85F * alpha));
        }

        // 4 — cursor + press ring
        cursor(mesh, cx, cy, cursor.pressed(), accent, alpha);
    }

    /** Cursor square, plus a ring of four bars while pressed. */
    private void cursor(MeshBuilder mesh, float cx, float cy, boolean pressed, int accent, float alpha) {
        float s = 0.014F;
        quad(mesh, cx - s, cy - s, cx + s, cy + s, 4, rgba(0xFFFFFF, alpha));
        if (!pressed) return;
        float r = 0.035F, t = 0.006F;
        int col = rgba(accent, 0.9F * alpha);
        quad(mesh, cx - r, cy - r, cx + r, cy - r + t, 3, col);
        quad(mesh, cx - r, cy + r - t, cx + r, cy + r, 3, col);
        quad(mesh, cx - r, cy - r, cx - r + t, cy + r, 3, col);
        quad(mesh, cx + r - t, cy - r, cx + r, cy + r, 3, col);
    }

    /** Panel axes for {@code player}: yaw-only right/forward, world +y up. */
    private void place(Player p, float tickDelta, float scale) {
        // Yaw only, so the panel stays upright. (-sin, cos) is the facing direction at a Minecraft
        // yaw, and right is perpendicular to it.
        double yaw = Math.toRadians(p.yBodyRot);
        right[0] = (float) Math.cos(yaw);
        right[1] = 0F;
        right[2] = (float) Math.sin(yaw);
        forward[0] = (float) -Math.sin(yaw);
        forward[1] = 0F;
        forward[2] = (float) Math.cos(yaw);

        Vec3 pos = p.getPosition(tickDelta);
        // The panel centre sits at 0.6 of the player's bounding-box height.
        float h = p.getBbHeight() * HEIGHT_RATIO;
        center[0] = (float) pos.x + forward[0] * FORWARD;
        center[1] = (float) pos.y + h;
        center[2] = (float) pos.z + forward[2] * FORWARD;
        width = scale;
        height = scale * ASPECT;
    }

    /** Quad in panel space: u,v ∈ [0,1], top-left origin. */
    private void quad(MeshBuilder mesh, float u0, float v0, float u1, float v1, int layer, int argb) {
        mesh.ensureQuadCapacity();
        // One colour object is shared by all four corners.
        RenderColor col = new RenderColor(argb);
        int corner0 = vertex(mesh, u0, v0, layer, col);
        int corner1 = vertex(mesh, u1, v0, layer, col);
        int corner2 = vertex(mesh, u1, v1, layer, col);
        int corner3 = vertex(mesh, u0, v1, layer, col);
        mesh.quad(corner0, corner1, corner2, corner3);
    }

    private int vertex(MeshBuilder mesh, float u, float v, int layer, RenderColor col) {
        float du = (u - 0.5F) * width;
        float dv = (0.5F - v) * height; // top-left origin → screen-up = +up
        // Each layer steps 0.0025 along forward, so layer 4 sits 0.01 off the window. This
        // separates stacked quads under depth testing.
        float off = layer * LAYER; // along the facing direction
        return mesh.vec3(
                center[0] + right[0] * du + up[0] * dv + forward[0] * off,
                center[1] + right[1] * du + up[1] * dv + forward[1] * off,
                center[2] + right[2] * du + up[2] * dv + forward[2] * off)
                .color(col)
                .next();
    }

    private static int rgba(int rgb, float alpha) {
        // Example: alpha 0.82 gives round(209.1) = 209, clamped to 0–255.
        int al = Math.max(0, Math.min(255, Math.round(alpha * 255F)));
        return (al << 24) | (rgb & 0x00FFFFFF);
    }
}
