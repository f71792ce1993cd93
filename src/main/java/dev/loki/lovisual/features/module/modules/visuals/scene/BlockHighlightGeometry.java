/*
 * Writes block-highlight geometry into `MeshBuilder` meshes. It produces gradient boxes through
 * `EspMeshBuilder`, flat edge quads turned toward the camera, white UV-mapped boxes for the shader
 * styles, and flat-coloured boxes in their own depth-tested batch. Colours arrive as packed ARGB
 * ints and are unpacked into red, green, blue and alpha per vertex.
 */
package dev.loki.lovisual.features.module.modules.visuals.scene;

import dev.loki.lovisual.features.module.modules.visuals.esp.shader.EspMeshBuilder;
import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Writes highlight boxes, edge ribbons and textured boxes into world meshes. */
final class BlockHighlightGeometry {
    /** Ribbon width in blocks per unit of line width. */
    private static final double RIBBON_PER_WIDTH = 0.004;

    void addGradientBox(MeshBuilder mesh, double x1, double y1, double z1, double x2, double y2, double z2,
                        int c000, int c001, int c010, int c011, int c100, int c101, int c110, int c111) {
        // The eight corner colours are passed through in the same order as received.
        EspMeshBuilder.addFilledBox(mesh, new AABB(x1, y1, z1, x2, y2, z2), c000, c001, c010, c011, c100, c101, c110, c111);
    }

    /**
     * One edge as a flat quad facing the camera, {@code lineWidth} wide, stretched by {@code overlap}
     * at both ends so neighbouring edges meet without gaps.
     */
    void addEdgeRibbon(MeshBuilder mesh, double x1, double y1, double z1, double x2, double y2, double z2,
                       double overlap, int c1, int c2, float lineWidth) {
        Vec3 a = new Vec3(x1, y1, z1), b = new Vec3(x2, y2, z2);
        Vec3 dir = b.subtract(a);
        // A zero-length edge has no direction to build a quad from, so it is skipped.
        if (dir.lengthSqr() < 1.0E-12) return;
        dir = dir.normalize();
        a = a.subtract(dir.scale(overlap));
        b = b.add(dir.scale(overlap));
        // The camera direction is taken from the edge's midpoint; without a camera position,
        // straight up is used instead.
        Vec3 toCamera = RenderState.cameraPos == null ? new Vec3(0, 1, 0) : RenderState.cameraPos.subtract(a.add(b).scale(0.5));
        // The cross product is perpendicular to both the edge and the view direction, so the quad
        // is turned toward the camera. If the edge points at the camera, it falls back to the up
        // vector and then to the x axis.
        Vec3 side = dir.cross(toCamera);
        if (side.lengthSqr() < 1.0E-12) side = dir.cross(new Vec3(0, 1, 0));
        if (side.lengthSqr() < 1.0E-12) side = new Vec3(1, 0, 0);
        // Each side is offset by half the width. For example, line width 2 gives 0.008 blocks in
        // total, 0.004 on each side.
        side = side.normalize().scale(lineWidth * RIBBON_PER_WIDTH * 0.5);
        // Space for one quad is reserved before its four vertices are written.
        mesh.ensureCapacity(4, 6);
        // The vertices at end a take colour c1 and those at end b take c2, so the colour ramps
        // along the edge.
        int v0 = vertex(mesh, a.add(side), c1);
        int v1 = vertex(mesh, b.add(side), c2);
        int v2 = vertex(mesh, b.subtract(side), c2);
        int v3 = vertex(mesh, a.subtract(side), c1);
        mesh.quad(v0, v1, v2, v3);
    }

    /** Six faces with 0..1 UVs each, white, for the shader styles. */
    void addTexturedBox(MeshBuilder mesh, double x1, double y1, double z1, double x2, double y2, double z2) {
        // The faces are bottom, top, z1, z2, x1 and x2, with each face's corners listed in the
        // same order as the UVs below.
        double[][][] faces = {
                {{x1, y1, z1}, {x2, y1, z1}, {x2, y1, z2}, {x1, y1, z2}},
                {{x1, y2, z1}, {x1, y2, z2}, {x2, y2, z2}, {x2, y2, z1}},
                {{x1, y1, z1}, {x1, y2, z1}, {x2, y2, z1}, {x2, y1, z1}},
                {{x1, y1, z2}, {x2, y1, z2}, {x2, y2, z2}, {x1, y2, z2}},
                {{x1, y1, z1}, {x1, y1, z2}, {x1, y2, z2}, {x1, y2, z1}},
                {{x2, y1, z1}, {x2, y2, z1}, {x2, y2, z2}, {x2, y1, z2}},
        };
        double[][] uv = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        // Six faces need 24 vertices, four per face, and 36 indices, six per face.
        mesh.ensureCapacity(24, 36);
        for (double[][] face : faces) {
            int[] v = new int[4];
            for (int i = 0; i < 4; i++) {
                v[i] = mesh.vec3(face[i][0], face[i][1], face[i][2]).vec2(uv[i][0], uv[i][1]).color(255, 255, 255, 255).next();
            }
            mesh.quad(v[0], v[1], v[2], v[3]);
        }
    }

    /** A flat-coloured box in its own depth-tested batch. */
    void addFilledBox(Renderer3D renderer, AABB box, int argb) {
        // When no batch is available, nothing is drawn.
        MeshBuilder mesh = renderer.batch(LoVisualRenderPipelines.WORLD_COLORED_DEPTH, Renderer3D.DepthMode.PRE_DEPTH);
        if (mesh == null) return;
        EspMeshBuilder.addFilledBox(mesh, box, argb, argb, argb, argb, argb, argb, argb, argb);
    }

    private static int vertex(MeshBuilder mesh, Vec3 p, int argb) {
        // The unsigned shift keeps alpha in 0..255 even when the top bit is set.
        return mesh.vec3(p.x, p.y, p.z).color(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24).next();
    }
}
