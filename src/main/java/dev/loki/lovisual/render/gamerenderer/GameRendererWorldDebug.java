package dev.loki.lovisual.render.gamerenderer;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.MeshRenderer;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Test drawing for the world pass, chosen with {@code -Dlovisual.render.debugWorld}: "clip" draws
 * one triangle straight in clip space instead of the pass, "primitive" adds a unit cube two blocks
 * in front of the camera (outline without depth test, faces with it).
 */
final class GameRendererWorldDebug {
    private final String mode = System.getProperty("lovisual.render.debugWorld", "");
    private MeshBuilder clipTriangle;

    /** Draws the clip-space test when chosen; true means the pass is skipped. */
    boolean clipSpaceIfNeeded() {
        if (!"clip".equals(mode)) return false;
        if (clipTriangle == null) clipTriangle = new MeshBuilder(LoVisualRenderPipelines.WORLD_COLORED);
        clipTriangle.begin();
        clipTriangle.ensureTriCapacity();
        clipTriangle.triangle(
                clipTriangle.vec3(-0.5, -0.5, 0).color(255, 0, 0, 255).next(),
                clipTriangle.vec3(0.5, -0.5, 0).color(0, 255, 0, 255).next(),
                clipTriangle.vec3(0, 0.5, 0).color(0, 0, 255, 255).next());
        Matrix4f previous = MeshRenderer.projection();
        RenderSystem.getModelViewStack().pushMatrix().identity();
        MeshRenderer.setProjection(new Matrix4f());
        try {
            MeshRenderer.begin().pipeline(LoVisualRenderPipelines.WORLD_COLORED).mesh(clipTriangle).end();
        } finally {
            MeshRenderer.setProjection(previous);
            RenderSystem.getModelViewStack().popMatrix();
        }
        return true;
    }

    void primitiveIfNeeded(Renderer3D renderer, Renderer3D depthRenderer, Camera camera, Matrix4f projection) {
        if (!"primitive".equals(mode)) return;
        Vec3 look = Vec3.directionFromRotation(camera.xRot(), camera.yRot());
        Vec3 c = camera.position().add(look.scale(2.0));
        double[] x = {c.x - 0.5, c.x + 0.5}, y = {c.y - 0.5, c.y + 0.5}, z = {c.z - 0.5, c.z + 0.5};

        MeshBuilder lines = renderer.lines();
        MeshBuilder faces = depthRenderer.tris();
        int[] outline = new int[8];
        int[] solid = new int[8];
        lines.ensureCapacity(8, 24);
        faces.ensureCapacity(8, 36);
        for (int i = 0; i < 8; i++) {
            outline[i] = lines.vec3(x[i & 1], y[(i >> 1) & 1], z[i >> 2]).color(255, 255, 255, 255).next();
            solid[i] = faces.vec3(x[i & 1], y[(i >> 1) & 1], z[i >> 2]).color(255, 64, 64, 96).next();
        }
        for (int i = 0; i < 8; i++) {
            for (int bit = 1; bit < 8; bit <<= 1) {
                if ((i & bit) == 0) lines.line(outline[i], outline[i | bit]);
            }
        }
        // Corner index bits are x, y, z: each face keeps one bit fixed.
        int[][] quads = {{0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};
        for (int[] q : quads) faces.quad(solid[q[0]], solid[q[1]], solid[q[2]], solid[q[3]]);
    }
}
