/*
 * Registers hand-built passes with the static manager and runs one phase between two textures of
 * equal size. It then checks which passes ran, in what order, and which texture holds the result.
 */
package dev.loki.lovisual.render.engine.postprocess.post;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class PostProcessManagerTest {
    /**
     * Names of the passes in the order their render calls arrived.
     */
    private final List<String> ran = new ArrayList<>();

    /**
     * Builds a pass from fixed values. Its render reports whether it wrote the destination, and
     * that report decides which texture the manager treats as current.
     */
    private PostProcessPass pass(String name, int priority, PostProcessPass.Phase phase, boolean active, boolean writes) {
        return new PostProcessPass() {
            public boolean isActive() { return active; }
            public int getPriority() { return priority; }
            public Phase getPhase() { return phase; }
            public boolean render(GpuTextureView src, GpuTextureView dst, float tickDelta) {
                ran.add(name);
                return writes;
            }
        };
    }

    @Test
    void activePassesOfAPhaseRunByPriorityAndTheResultFollowsTheWrites() {
        PostProcessManager.register(pass("late", 5, PostProcessPass.Phase.PRE_HAND, true, true));
        PostProcessManager.register(pass("early", 1, PostProcessPass.Phase.PRE_HAND, true, true));
        PostProcessManager.register(pass("skips", 3, PostProcessPass.Phase.PRE_HAND, true, false));
        // 'off' is inactive and 'hand' belongs to another phase, so neither may run.
        PostProcessManager.register(pass("off", 2, PostProcessPass.Phase.PRE_HAND, false, true));
        PostProcessManager.register(pass("hand", 0, PostProcessPass.Phase.POST_HAND, true, true));
        GpuTextureView color = RenderSystem.getDevice().createTextureView(RenderSystem.getDevice().createTexture("color", GpuTexture.USAGE_RENDER_ATTACHMENT, GpuFormat.RGBA8_UNORM, 4, 4, 1, 1));
        GpuTextureView scratch = RenderSystem.getDevice().createTextureView(RenderSystem.getDevice().createTexture("scratch", GpuTexture.USAGE_RENDER_ATTACHMENT, GpuFormat.RGBA8_UNORM, 4, 4, 1, 1));

        GpuTextureView result = PostProcessManager.runPhase(PostProcessPass.Phase.PRE_HAND,
                new PostProcessContext(4, 4, null, null), color, scratch);

        // The three active PRE_HAND passes run by ascending priority 1, 3, 5. Each write swaps
        // source and target: 'early' writes into scratch, 'skips' writes nothing so scratch stays
        // current, and 'late' writes back into color.
        assertEquals(List.of("early", "skips", "late"), ran);
        assertSame(color, result, "two writing passes put the result back into color");
    }
}
