// Stand-in for the game's player (avatar) renderer: fills a player's render state and draws first-person arms.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;

public class AvatarRenderer<T> {
    public void extractRenderState(Avatar avatar, AvatarRenderState state, float partialTick) {
        state.x = avatar.getX();
        state.y = avatar.getY();
        state.z = avatar.getZ();
        state.id = avatar.getId();
        state.ageInTicks = avatar.tickCount + partialTick;
    }

    /**
     * Both hands draw nothing in this stub, unlike the game, which submits the first-person arm
     * model.
     */
    public void renderRightHand(PoseStack stack, SubmitNodeCollector collector, int light, Identifier skin, boolean sleeve) {
    }

    public void renderLeftHand(PoseStack stack, SubmitNodeCollector collector, int light, Identifier skin, boolean sleeve) {
    }
}
