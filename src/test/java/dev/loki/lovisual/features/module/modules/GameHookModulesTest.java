package dev.loki.lovisual.features.module.modules;

import dev.loki.lovisual.events.Events;
import dev.loki.lovisual.events.impl.render.LightmapModifyEvent;
import dev.loki.lovisual.events.impl.render.particles.ParticleSpawnEvent;
import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.items.held.AlwaysVisibleHand;
import dev.loki.lovisual.features.module.modules.visuals.optimization.FpsOptimizer;
import dev.loki.lovisual.features.module.modules.visuals.placeanimation.PlaceAnimation;
import dev.loki.lovisual.features.module.modules.visuals.visibility.Light;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.LightmapRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static dev.loki.lovisual.features.module.modules.ModuleTestSupport.value;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** What the game hooks that only a mixin reaches (particles, lightmap, block place) call, as the mixins call it. */
class GameHookModulesTest {
    @TempDir
    static Path gameDir;
    static Minecraft mc;

    @BeforeAll
    static void start() {
        mc = ModuleTestSupport.start(gameDir);
    }

    private static boolean spawnCancelled(ParticleSpawnEvent event) {
        Events.BUS.post(event);
        return event.isCancelled();
    }

    @Test
    void fpsOptimizerDropsParticlesButKeepsFireworks() {
        FpsOptimizer optimizer = Modules.get(FpsOptimizer.class);
        optimizer.setEnabled(true);
        assertFalse(spawnCancelled(new ParticleSpawnEvent(ParticleTypes.FALLING_LAVA, 0, 64, 0)), "the option is off by default");
        value(optimizer, "disable_particles").set(true);
        assertTrue(spawnCancelled(new ParticleSpawnEvent(ParticleTypes.FALLING_LAVA, 0, 64, 0)));
        assertFalse(spawnCancelled(new ParticleSpawnEvent(ParticleTypes.FIREWORK, 0, 64, 0)));
    }

    @Test
    void lightTintsTheLightmapStateOnlyWhileEnabled() {
        LightmapRenderState state = new LightmapRenderState();
        Events.BUS.post(new LightmapModifyEvent(state));
        assertFalse(state.needsUpdate);
        Modules.get(Light.class).setEnabled(true);
        Events.BUS.post(new LightmapModifyEvent(state));
        assertTrue(state.needsUpdate);
        assertTrue(state.ambientColor.x() < 1.0F && state.skyLightColor.x() == 1.0F, "ambient tinted, sky left");
    }

    @Test
    void alwaysVisibleHandKeepsTheChosenHandDrawnWhateverVanillaDecides() {
        AlwaysVisibleHand hand = Modules.get(AlwaysVisibleHand.class);
        assertFalse(hand.renderOffHand(false), "off: vanilla decides");
        hand.setEnabled(true);
        value(hand, "handKeepVisible").set(AlwaysVisibleHand.SELECTION_MAIN);
        assertTrue(hand.renderMainHand(false));
        assertFalse(hand.renderOffHand(false));
    }

    @Test
    void placeAnimationHidesThePlacedBlockWhileItAnimates() {
        PlaceAnimation animation = Modules.get(PlaceAnimation.class);
        var eye = mc.gameRenderer.mainCamera().position();
        BlockPos pos = new BlockPos((int) eye.x + 2, (int) eye.y, (int) eye.z);
        mc.level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        animation.onBlockPlaced(mc.level, pos, mc.level.getBlockState(pos), mc.player, InteractionHand.MAIN_HAND);
        assertFalse(animation.isHidden(pos), "off by default");
        animation.setEnabled(true);
        animation.onBlockPlaced(mc.level, pos, mc.level.getBlockState(pos), mc.player, InteractionHand.MAIN_HAND);
        assertTrue(animation.isHidden(pos));
    }
}
