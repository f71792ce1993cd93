/*
 * Writes the quads of an item batch into a MeshBuilder. Each append method first reserves room
 * with ensureQuadCapacity, then writes four vertices in the order top left, bottom left, bottom
 * right, top right, and joins them with quad. The three methods write different vertex attributes:
 * position, UV and colour for atlas blits; position, local position, colour, rect and params for
 * rounded quads; and position and colour for plain quads. Each matches one of the layouts named
 * above. The int helpers build the ARGB colours those quads take.
 */
package dev.loki.lovisual.render.engine.renderer.ui.item;

import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import net.minecraft.client.gui.render.GuiItemAtlas;

/**
 * Writes the quads of an item batch: atlas blits (UI_TEXTURED), durability glow and rounded bars
 * (the rounded glow and rounded batch layouts) and plain cooldown quads (UI_COLORED).
 */
final class ItemBatchGeometry {

    /** The item's atlas slot drawn over its 16-unit square. */
    void appendItemAtlasBlit(MeshBuilder mesh, ItemDrawCommand command, GuiItemAtlas.SlotView slot) {
        // Both sides use the same size, so the blit stays square: scaleX 2 gives 32 by 32 units.
        float size = 16f * command.scaleX;
        // The alpha is clamped to 0..1 before scaling to 0..255. For example, 0.5 becomes
        // Math.round(127.5) = 128.
        int a = Math.round(Math.max(0f, Math.min(1f, command.alpha)) * 255f);
        mesh.ensureQuadCapacity();
        float x = command.x, y = command.y;
        // The vertex colour is white, so only the atlas texels and this alpha show. V follows y,
        // so the top edge samples v0.
        int v0 = mesh.vec2(x, y).raw2(slot.u0(), slot.v0()).color(255, 255, 255, a).next();
        int v1 = mesh.vec2(x, y + size).raw2(slot.u0(), slot.v1()).color(255, 255, 255, a).next();
        int v2 = mesh.vec2(x + size, y + size).raw2(slot.u1(), slot.v1()).color(255, 255, 255, a).next();
        int v3 = mesh.vec2(x + size, y).raw2(slot.u1(), slot.v0()).color(255, 255, 255, a).next();
        mesh.quad(v0, v1, v2, v3);
    }

    /** Scales each channel by the factor, clamped to 255; the result is opaque. */
    int adjustRgb(int rgb, float factor) {
        // Each channel is masked out and scaled on its own. With factor 1.5, channel 0x80 becomes
        // 192, and 0xC0 becomes 288, which is clamped to 255.
        int r = Math.min(255, Math.round((rgb >>> 16 & 0xFF) * factor));
        int g = Math.min(255, Math.round((rgb >>> 8 & 0xFF) * factor));
        int b = Math.min(255, Math.round((rgb & 0xFF) * factor));
        return 0xFF000000 | r << 16 | g << 8 | b;
    }

    int withAlpha(int rgb, int alpha) {
        // The clamped alpha replaces the top byte. withAlpha(0x123456, 300) gives 0xFF123456.
        return Math.max(0, Math.min(255, alpha)) << 24 | rgb & 0xFFFFFF;
    }

    int multiplyAlpha(int argb, float alpha) {
        // The existing alpha is scaled by the clamped factor. Alpha 0x80 times 0.5 gives 64.
        int a = Math.round((argb >>> 24) * Math.max(0f, Math.min(1f, alpha)));
        return a << 24 | argb & 0xFFFFFF;
    }

    /** Rect (x, y, w, h), the quad grown by the glow; Params (radius, glow, intensity 1, 0). */
    void appendRoundedGlowQuad(MeshBuilder mesh, float x, float y, float w, float h, float radius, float glow, int argb) {
        // The drawn quad grows by glow on every side to leave room for the falloff, while each
        // vertex still carries the unexpanded rect. x 10, w 20, glow 4 give qx 6 and qw 28.
        float qx = x - glow, qy = y - glow, qw = w + glow * 2, qh = h + glow * 2;
        mesh.ensureQuadCapacity();
        int v0 = rectVertex(mesh, qx, qy, argb, x, y, w, h, radius, glow, 1f);
        int v1 = rectVertex(mesh, qx, qy + qh, argb, x, y, w, h, radius, glow, 1f);
        int v2 = rectVertex(mesh, qx + qw, qy + qh, argb, x, y, w, h, radius, glow, 1f);
        int v3 = rectVertex(mesh, qx + qw, qy, argb, x, y, w, h, radius, glow, 1f);
        mesh.quad(v0, v1, v2, v3);
    }

    /** The quad (x, y, w, h) cut to the rounded rect (rectX, rectY, rectW, rectH). */
    void appendRoundedRectQuad(MeshBuilder mesh, float x, float y, float w, float h, float rectX, float rectY, float rectW,
                               float rectH, float radius, int cTL, int cTR, int cBR, int cBL) {
        // The drawn quad may differ from the rounded rect it is cut to. Glow and intensity params
        // are 0, and each vertex takes its own corner colour, which then blends across the quad.
        mesh.ensureQuadCapacity();
        int v0 = rectVertex(mesh, x, y, cTL, rectX, rectY, rectW, rectH, radius, 0f, 0f);
        // The second vertex is the bottom-left corner (x, y + h), so it gets cBL rather than cTR.
        int v1 = rectVertex(mesh, x, y + h, cBL, rectX, rectY, rectW, rectH, radius, 0f, 0f);
        int v2 = rectVertex(mesh, x + w, y + h, cBR, rectX, rectY, rectW, rectH, radius, 0f, 0f);
        int v3 = rectVertex(mesh, x + w, y, cTR, rectX, rectY, rectW, rectH, radius, 0f, 0f);
        mesh.quad(v0, v1, v2, v3);
    }

    /**
     * Used for the plain UI_COLORED quads, such as cooldown overlays.
     */
    void appendQuad(MeshBuilder mesh, float x, float y, float w, float h, int argb) {
        mesh.ensureQuadCapacity();
        int v0 = colorVertex(mesh, x, y, argb);
        int v1 = colorVertex(mesh, x, y + h, argb);
        int v2 = colorVertex(mesh, x + w, y + h, argb);
        int v3 = colorVertex(mesh, x + w, y, argb);
        mesh.quad(v0, v1, v2, v3);
    }

    private static int rectVertex(MeshBuilder mesh, float px, float py, int argb, float rx, float ry, float rw, float rh,
                                  float p0, float p1, float p2) {
        // The position is written both as the vertex position and as the local position. The ARGB
        // value is unpacked into the r, g, b, a order color takes. The last params component is
        // always 0.
        return mesh.vec2(px, py).local2(px, py)
                .color(argb >>> 16 & 0xFF, argb >>> 8 & 0xFF, argb & 0xFF, argb >>> 24)
                .vec4(rx, ry, rw, rh).vec4(p0, p1, p2, 0f).next();
    }

    private static int colorVertex(MeshBuilder mesh, float x, float y, int argb) {
        return mesh.vec2(x, y).color(argb >>> 16 & 0xFF, argb >>> 8 & 0xFF, argb & 0xFF, argb >>> 24).next();
    }
}
