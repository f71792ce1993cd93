package dev.loki.lovisual.features.module.modules.visuals.knife.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.loki.lovisual.features.module.modules.visuals.knife.model.KnifeModel;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Emits the baked meshes at their built world matrices inside any {@link PoseStack}, so both renderers
 * share one vertex writer: vertices transform by their bone's world matrix, normals by that
 * matrix's normal matrix, and everything goes out as white vertices — skin, shading, and light arrive
 * as texture and light levels.
 */
final class KnifeGeometry {

    private KnifeGeometry() {
    }

    /** Submits every visible bone's mesh. Scratch vectors are local to the submitted callback. */
    static void submit(KnifeBones bones, KnifeModel model, Identifier texture, PoseStack stack,
                       SubmitNodeCollector collector, int light) {
        int count = model.boneCount();
        collector.submitCustomGeometry(stack, RenderTypes.entityTranslucent(texture), (pose, consumer) -> {
            Matrix3f normalMatrix = new Matrix3f();
            Vector3f point = new Vector3f(), normal = new Vector3f();
            for (int bone = 0; bone < count; bone++) {
                float[] mesh = model.meshOf(bone);
                // A null mesh means the bone has no faces.
                if (mesh == null || !bones.visible[bone]) continue;
                Matrix4f world = bones.world[bone];
                // The normal matrix keeps normals perpendicular under non-uniform pose scale. The
                // normalize below restores unit length that scaling changes.
                world.normal(normalMatrix);
                // Steps whole 8-float vertices and ignores any partial trailing vertex. Vertices
                // go out four per face in baked order.
                for (int v = 0; v + KnifeModel.FLOATS_PER_VERTEX <= mesh.length; v += KnifeModel.FLOATS_PER_VERTEX) {
                    point.set(mesh[v], mesh[v + 1], mesh[v + 2]);
                    // Only the bone's world matrix is applied here. addVertex applies the
                    // PoseStack pose.
                    world.transformPosition(point);
                    normal.set(mesh[v + 5], mesh[v + 6], mesh[v + 7]).mul(normalMatrix).normalize();
                    vertex(pose, consumer, point, normal, mesh[v + 3], mesh[v + 4], light);
                }
            }
        });
    }

    /** Writes one vertex: position, white color, UV, no overlay, light and normal. */
    private static void vertex(PoseStack.Pose pose, VertexConsumer consumer, Vector3f point, Vector3f normal,
                               float u, float v, int light) {
        // -1 is opaque white (all bits set), so texture colors pass through unchanged.
        consumer.addVertex(pose, point.x, point.y, point.z)
                .setColor(-1).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light)
                .setNormal(pose, normal.x, normal.y, normal.z);
    }
}
