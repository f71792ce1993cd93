/*
 * Turns a Pose into vertices in a MeshBuilder obtained from openMesh, which picks a colored or
 * textured additive pipeline and a depth mode. shape fills a ShapeMesh with unit geometry, then
 * scales, rotates it around the vertical axis, colors and places each vertex; texturedQuad writes
 * four rotated corners with UVs. Per frame, openMesh runs once, then one matching draw call per
 * circle: textured vertices carry UVs and shape vertices do not.
 */
package dev.loki.lovisual.features.module.modules.visuals.player.jumpcircles;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.loki.lovisual.features.module.modules.visuals.player.jumpcircles.shape.Shape;
import dev.loki.lovisual.features.module.modules.visuals.player.jumpcircles.shape.ShapeGeometry;
import dev.loki.lovisual.features.module.modules.visuals.player.jumpcircles.shape.ShapeMesh;
import dev.loki.lovisual.render.engine.animation.AnimatedRenderColors;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import java.util.function.IntUnaryOperator;

import net.minecraft.resources.Identifier;

public final class CircleRenderer {
    /**
     * How much the main color is brightened for the shade blend of shape vertices.
     */
    private static final float OUTLINE_BRIGHTNESS = 0.35f;

    /**
     * Scratch geometry filled by ShapeGeometry.build on each shape call and read right after.
     */
    private final ShapeMesh shapeMesh = new ShapeMesh();

    /**
     * World-space placement and animation state of one circle.
     */
    public record Pose(double x, double y, double z, float radius, float angle, float alpha, float wavePhase) {
    }

    public MeshBuilder openMesh(Renderer3D renderer, Shape shape, Identifier texture, boolean depthTest) {
        // Depth testing uses PRE_DEPTH; otherwise the batch draws in MAIN.
        Renderer3D.DepthMode depthMode = depthTest ? Renderer3D.DepthMode.PRE_DEPTH : Renderer3D.DepthMode.MAIN;
        if (shape != null) {
            RenderPipeline pipeline = depthTest
                    ? LoVisualRenderPipelines.WORLD_COLORED_ADDITIVE_DEPTH
                    : LoVisualRenderPipelines.WORLD_COLORED_ADDITIVE;
            return renderer.batch(pipeline, depthMode);
        }
        RenderPipeline pipeline = depthTest
                ? LoVisualRenderPipelines.WORLD_TEXTURED_ADDITIVE_LIQUID_IGNORE
                : LoVisualRenderPipelines.WORLD_TEXTURED_ADDITIVE;
        return renderer.batchTextured(pipeline, texture, depthMode);
    }

    public void shape(MeshBuilder mesh, Pose pose, Shape shape, int segments, float thickness, IntUnaryOperator palette) {
        ShapeGeometry.build(shape, shapeMesh, segments, thickness, pose.wavePhase());
        int vertices = shapeMesh.vertexCount();
        int indices = shapeMesh.indexCount();
        mesh.ensureCapacity(vertices, indices);

        float cos = (float) Math.cos(pose.angle());
        float sin = (float) Math.sin(pose.angle());
        // Index of the first vertex written. ShapeMesh indices start at zero, so each one is
        // offset by base when building triangles.
        int base = -1;

        for (int i = 0; i < vertices; i++) {
            float lx = shapeMesh.x(i) * pose.radius();
            float lz = shapeMesh.z(i) * pose.radius();
            // Gradient scaled by 360 to form the palette phase; 0.25 gives 90.
            int main = palette.applyAsInt(Math.round(shapeMesh.gradient(i) * 360f));
            // The per-vertex shade blends from the main color toward its brightened version.
            int argb = AnimatedRenderColors.mixArgb(main,
                    AnimatedRenderColors.brighten(main, OUTLINE_BRIGHTNESS),
                    shapeMesh.shade(i));
            // Rotates the local XZ offset by the pose angle; every vertex keeps pose.y, so the
            // shape lies flat.
            int v = put(mesh,
                    pose.x() + lx * cos - lz * sin,
                    pose.y(),
                    pose.z() + lx * sin + lz * cos,
                    AnimatedRenderColors.scaleAlpha(argb, pose.alpha()), false, 0, 0);
            if (base < 0) {
                base = v;
            }
        }

        // Indices are read three at a time as triangles.
        for (int i = 0; i < indices; i += 3) {
            mesh.triangle(base + shapeMesh.index(i), base + shapeMesh.index(i + 1), base + shapeMesh.index(i + 2));
        }
    }

    public void texturedQuad(MeshBuilder mesh, Pose pose, IntUnaryOperator palette) {
        float r = pose.radius();
        // Pre-scaled by the radius, so the corners are the rotated points (±1, ±1) times r, giving
        // a square 2r wide.
        float cos = (float) Math.cos(pose.angle()) * r;
        float sin = (float) Math.sin(pose.angle()) * r;
        mesh.ensureQuadCapacity();

        // Corners a, b, c and d are the rotated (-1,1), (1,1), (1,-1) and (-1,-1); each takes a
        // different palette phase so colors vary around the quad.
        int a = corner(mesh, pose, -cos - sin, cos - sin, 0, 1, palette.applyAsInt(270));
        int b = corner(mesh, pose, cos - sin, cos + sin, 1, 1, palette.applyAsInt(0));
        int c = corner(mesh, pose, cos + sin, sin - cos, 1, 0, palette.applyAsInt(180));
        int d = corner(mesh, pose, -cos + sin, -sin - cos, 0, 0, palette.applyAsInt(90));

        mesh.quad(a, b, c, d);
    }

    private static int corner(MeshBuilder mesh, Pose pose, double dx, double dz, double u, double v, int argb) {
        return put(mesh, pose.x() + dx, pose.y(), pose.z() + dz,
                AnimatedRenderColors.scaleAlpha(argb, pose.alpha()), true, u, v);
    }

    private static int put(MeshBuilder mesh, double x, double y, double z, int argb, boolean textured, double u, double v) {
        mesh.vec3(x, y, z);
        if (textured) {
            mesh.vec2(u, v);
        }
        // Unpacks the ARGB int into the red, green, blue, alpha argument order.
        mesh.color((argb >>> 16) & 0xFF, (argb >>> 8) & 0xFF, argb & 0xFF, (argb >>> 24) & 0xFF);
        // The returned value is used as this vertex's index by the triangle and quad calls.
        return mesh.next();
    }
}
