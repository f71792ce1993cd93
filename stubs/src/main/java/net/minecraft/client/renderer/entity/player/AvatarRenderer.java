// Stand-in for the game's player (avatar) renderer: draws first-person arms.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.resources.Identifier;

public class AvatarRenderer<T> {
    public void renderRightHand(PoseStack stack, SubmitNodeCollector collector, int light, Identifier skin, boolean sleeve) {
    }

    public void renderLeftHand(PoseStack stack, SubmitNodeCollector collector, int light, Identifier skin, boolean sleeve) {
    }
}
