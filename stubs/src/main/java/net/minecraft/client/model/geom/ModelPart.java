// Stand-in for a part of an entity model, which can be skipped when drawing.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public class ModelPart {
    public boolean skipDraw;

    public void render(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, int color) {
    }

    public float xRot;
    public float yRot;
    public float zRot;
}
