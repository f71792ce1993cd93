/*
 * Mixin accessor on GameRenderer that exposes its private hurt-tilt, view-bobbing and
 * hand-rendering steps as invokers, plus read-only getters for its render state, hand-and-screen
 * node storage, main render target, GUI and fog renderers and spinning-effect timing.
 */
package dev.loki.lovisual.mixins.accessors.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.fog.FogRenderer;
import net.minecraft.client.renderer.state.GameRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.joml.Matrix4fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(GameRenderer.class)
public interface GameRendererAccessor
{
    /**
     * The invoker names differ from their targets: this one calls bobHurt and the next calls
     * bobView, both working on the supplied PoseStack.
     */
    @Invoker("bobHurt")
    void invokeTiltViewWhenHurt(CameraRenderState cameraRenderState, PoseStack poseStack);

    @Invoker("bobView")
    void invokeBobView(CameraRenderState cameraRenderState, PoseStack poseStack);

    @Invoker("renderItemInHand")
    void invokeRenderHand(CameraRenderState cameraRenderState, float tickProgress, Matrix4fc projectionMatrix);

    @Accessor("gameRenderState")
    GameRenderState lovisual$getGameRenderState();

    @Accessor("handAndScreenSubmitNodeStorage")
    SubmitNodeStorage lovisual$getHandAndScreenSubmitNodeStorage();

    /**
     * Returns the field as stored, without going through any public getter.
     */
    @Accessor("mainRenderTarget")
    RenderTarget lovisual$getMainRenderTargetRaw();

    @Accessor("guiRenderer")
    GuiRenderer lovisual$getGuiRenderer();
    
    @Accessor("fogRenderer")
    FogRenderer lovisual$getFogRenderer();

    /**
     * The two nausea getters read spinningEffectTime and spinningEffectSpeed; nothing in this
     * interface writes them.
     */
    @Accessor("spinningEffectTime")
    float lovisual$getNauseaEffectTime();

    @Accessor("spinningEffectSpeed")
    float lovisual$getNauseaEffectSpeed();

}
