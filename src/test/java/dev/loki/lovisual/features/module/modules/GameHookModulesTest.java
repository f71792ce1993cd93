/*
 * Each test calls a hook with a module off and then on and compares the results. Private mixin
 * handlers are looked up by reflection and invoked either with a null receiver or on a new mixin
 * instance, with hand-built render states and callback infos. The client is started once, and
 * modules obtained through Modules.get keep their state between tests, so most tests switch their
 * module off again at the end.
 */
package dev.loki.lovisual.features.module.modules;

import dev.loki.lovisual.events.Events;
import dev.loki.lovisual.events.impl.render.LightmapModifyEvent;
import dev.loki.lovisual.events.impl.render.particles.ParticleSpawnEvent;
import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.camera.AspectRatio;
import dev.loki.lovisual.features.module.modules.visuals.items.held.AlwaysVisibleHand;
import dev.loki.lovisual.features.module.modules.visuals.items.held.HoldMyItems;
import dev.loki.lovisual.features.module.modules.visuals.optimization.FpsOptimizer;
import dev.loki.lovisual.features.module.modules.visuals.placeanimation.PlaceAnimation;
import dev.loki.lovisual.features.module.modules.visuals.visibility.Light;
import dev.loki.lovisual.mixins.render.item.HandRenderSelectionMixin;
import dev.loki.lovisual.mixins.render.level.CameraAspectMixin;
import dev.loki.lovisual.mixins.render.placeanimation.PlaceAnimationBlockEntityMixin;
import dev.loki.lovisual.mixins.render.placeanimation.PlaceAnimationChunkMixin;
import dev.loki.lovisual.mixins.render.placeanimation.PlaceAnimationLevelMixin;
import dev.loki.lovisual.render.gamerenderer.GameRendererWorldHooks;

import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Method;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ItemInHandRenderer.HandRenderSelection;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.state.LightmapRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import static dev.loki.lovisual.features.module.modules.ModuleTestSupport.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** What the game hooks that only a mixin reaches (particles, lightmap, hand selection, camera projection, block place and its chunk, level and block entity hooks) call, as the mixins call it. */
class GameHookModulesTest {
    @TempDir
    static Path gameDir;
    /**
     * The client shared by every test, set once in start.
     */
    static Minecraft mc;

    @BeforeAll
    static void start() {
        mc = ModuleTestSupport.start(gameDir);
    }

    /**
     * Posts the event on the global bus and reports whether any listener cancelled it.
     */
    private static boolean spawnCancelled(ParticleSpawnEvent event) {
        Events.BUS.post(event);
        return event.isCancelled();
    }

    @Test
    void fpsOptimizerDropsParticlesButKeepsFireworks() {
        FpsOptimizer optimizer = Modules.get(FpsOptimizer.class);
        optimizer.setEnabled(true);
        // Enabling the module alone drops nothing; disable_particles must also be set.
        assertFalse(spawnCancelled(new ParticleSpawnEvent(ParticleTypes.FALLING_LAVA, 0, 64, 0)), "the option is off by default");
        value(optimizer, "disable_particles").set(true);
        assertTrue(spawnCancelled(new ParticleSpawnEvent(ParticleTypes.FALLING_LAVA, 0, 64, 0)));
        // Fireworks still spawn with the option on.
        assertFalse(spawnCancelled(new ParticleSpawnEvent(ParticleTypes.FIREWORK, 0, 64, 0)));
    }

    @Test
    void lightTintsTheLightmapStateOnlyWhileEnabled() {
        LightmapRenderState state = new LightmapRenderState();
        Events.BUS.post(new LightmapModifyEvent(state));
        // With Light off, the posted event leaves needsUpdate false.
        assertFalse(state.needsUpdate);
        Modules.get(Light.class).setEnabled(true);
        Events.BUS.post(new LightmapModifyEvent(state));
        assertTrue(state.needsUpdate);
        // Only the ambient colour is tinted, so its red channel drops below 1 while the sky
        // light's stays exactly 1.
        assertTrue(state.ambientColor.x() < 1.0F && state.skyLightColor.x() == 1.0F, "ambient tinted, sky left");
    }

    @Test
    void alwaysVisibleHandKeepsTheChosenHandDrawnAndVanillasOther() throws Exception {
        // The handler is static, so it is invoked with a null receiver.
        Method hands = HandRenderSelectionMixin.class.getDeclaredMethod("lovisual$alwaysVisibleHand", HandRenderSelection.class);
        hands.setAccessible(true);
        AlwaysVisibleHand hand = Modules.get(AlwaysVisibleHand.class);
        // While the module is off, the selection it is given comes back unchanged.
        assertEquals(HandRenderSelection.RENDER_OFF_HAND_ONLY, hands.invoke(null, HandRenderSelection.RENDER_OFF_HAND_ONLY), "off: vanilla decides");
        hand.setEnabled(true);
        value(hand, "handKeepVisible").set(AlwaysVisibleHand.SELECTION_MAIN);
        // SELECTION_MAIN turns an off-hand-only selection into both hands.
        assertEquals(HandRenderSelection.RENDER_BOTH_HANDS, hands.invoke(null, HandRenderSelection.RENDER_OFF_HAND_ONLY));
        assertEquals(HandRenderSelection.RENDER_BOTH_HANDS, hands.invoke(null, HandRenderSelection.RENDER_BOTH_HANDS), "vanilla's off hand stays");
        hand.setEnabled(false);
        // HoldMyItems' always_hands draws both while its scripts run.
        HoldMyItems items = Modules.get(HoldMyItems.class);
        // The mode and always_hands are set before the module is enabled.
        value(items, "holdMyItemsMode").set("Scripts");
        value(items, "always_hands").set(true);
        items.setEnabled(true);
        assertEquals(HandRenderSelection.RENDER_BOTH_HANDS, hands.invoke(null, HandRenderSelection.RENDER_MAIN_HAND_ONLY));
        items.setEnabled(false);
    }

    @Test
    void aspectRatioStretchesTheProjectionTheCameraHandsOn() throws Exception {
        // The world hooks are registered before the aspect handler is invoked.
        GameRendererWorldHooks.register();
        Method aspect = CameraAspectMixin.class.getDeclaredMethod("lovisual$applyAspect", CameraRenderState.class, float.class, CallbackInfo.class);
        aspect.setAccessible(true);
        AspectRatio ratio = Modules.get(AspectRatio.class);
        value(ratio, "aspectRatioMultiplier").set(2.0f);
        for (boolean on : new boolean[] {false, true}) {
            ratio.setEnabled(on);
            CameraRenderState state = new CameraRenderState();
            // A 16:9 perspective with a field of view of 1.2 radians, so plain is 1 / (16/9 × tan
            // 0.6), about 0.822.
            state.projectionMatrix = new Matrix4f().perspective(1.2f, 16f / 9f, 0.05f, 1024f);
            float plain = state.projectionMatrix.m00();
            aspect.invoke(new CameraAspectMixin(), state, 70f, new CallbackInfo("extractRenderState", false));
            // With the multiplier at 2, the enabled pass doubles m00 to about 1.644, and the
            // disabled pass leaves it as it was.
            assertEquals(on ? 2 * plain : plain, state.projectionMatrix.m00(), 1e-6f);
        }
        // Reset so that later tests see the module off.
        ratio.setEnabled(false);
    }

    @Test
    void placeAnimationHidesThePlacedBlockWhileItAnimates() throws Exception {
        Method chunk = PlaceAnimationChunkMixin.class.getDeclaredMethod("lovisual$hidePlaced", BlockPos.class, CallbackInfoReturnable.class);
        Method level = PlaceAnimationLevelMixin.class.getDeclaredMethod("lovisual$submitPlaced", PoseStack.class, LevelRenderState.class,
                SubmitNodeCollector.class, CallbackInfo.class);
        Method blockEntity = PlaceAnimationBlockEntityMixin.class.getDeclaredMethod("lovisual$followPlaced", BlockEntityRenderState.class,
                PoseStack.class, SubmitNodeCollector.class, CameraRenderState.class, CallbackInfo.class);
        chunk.setAccessible(true);
        level.setAccessible(true);
        blockEntity.setAccessible(true);
        // A one-element array lets the anonymous collector count its calls.
        int[] moving = {0};
        // Only submitMovingBlock is overridden, so that is the only call counted.
        SubmitNodeCollector collector = new SubmitNodeCollector() {
            @Override
            public void submitMovingBlock(PoseStack stack, MovingBlockRenderState state, int outlineColor) {
                moving[0]++;
            }
        };
        PlaceAnimation animation = Modules.get(PlaceAnimation.class);
        var eye = mc.gameRenderer.mainCamera().position();
        // The block is placed two blocks along x from the camera position.
        BlockPos pos = new BlockPos((int) eye.x + 2, (int) eye.y, (int) eye.z);
        mc.level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        // A block entity render state at the same position, whose pose should follow the
        // animation.
        BlockEntityRenderState chest = new BlockEntityRenderState();
        chest.blockPos = pos;
        PoseStack chestPose = new PoseStack();
        // The loop runs the off pass first, then the on pass. moving is never reset, so expecting
        // 1 on the on pass means the off pass submitted nothing.
        for (boolean on : new boolean[] {false, true}) {
            animation.setEnabled(on);
            // The placement is reported as if the player had placed the block with the main hand.
            animation.onBlockPlaced(mc.level, pos, mc.level.getBlockState(pos), mc.player, InteractionHand.MAIN_HAND);
            // As the chunk mesh is compiled, the level's entities submitted and a block entity there submitted.
            CallbackInfoReturnable<BlockState> block = new CallbackInfoReturnable<>("getBlockState", true);
            chunk.invoke(new PlaceAnimationChunkMixin(), pos, block);
            level.invoke(new PlaceAnimationLevelMixin(), new PoseStack(), new LevelRenderState(), collector, new CallbackInfo("submitEntities", false));
            blockEntity.invoke(new PlaceAnimationBlockEntityMixin(), chest, chestPose, collector, new CameraRenderState(), new CallbackInfo("submit", false));
            // When the block is hidden, the chunk hook cancels the lookup and returns air.
            assertEquals(on, block.isCancelled() && block.getReturnValue().isAir(), "off by default, then hidden");
            assertEquals(on ? 1 : 0, moving[0], "the animated block is submitted");
            // The block entity's pose leaves the identity matrix only while the animation is on.
            assertEquals(on, !chestPose.last().pose().equals(new Matrix4f()), "the block entity slides with it");
        }
        // In another level (a dimension change or a rejoin) the position is no longer hidden.
        ClientLevel placedIn = mc.level;
        // A new level is swapped in and one tick runs, so the module sees the change of level.
        mc.level = new ClientLevel();
        animation.onTick();
        CallbackInfoReturnable<BlockState> elsewhere = new CallbackInfoReturnable<>("getBlockState", true);
        chunk.invoke(new PlaceAnimationChunkMixin(), pos, elsewhere);
        // The original level is put back before the assertion, so a failure still leaves the
        // client's level in place.
        mc.level = placedIn;
        animation.setEnabled(false);
        assertFalse(elsewhere.isCancelled(), "the other level's block at that position is drawn");
    }
}
