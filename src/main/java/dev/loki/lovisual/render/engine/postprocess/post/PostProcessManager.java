package dev.loki.lovisual.render.engine.postprocess.post;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The registered post passes and the run of one phase over the frame's colour.
 */
public final class PostProcessManager {
    private static final List<PostProcessPass> PASSES = new ArrayList<>();

    private PostProcessManager() {
    }

    /** Adds a pass once; registering it again does nothing. */
    public static void register(PostProcessPass pass) {
        if (!PASSES.contains(pass)) PASSES.add(pass);
    }

    /** The linear, clamped sampler the passes read screen textures with. */
    public static GpuSampler getSampler() {
        return RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR);
    }

    /** Copies the whole source texture into the destination. */
    public static void copy(GpuTextureView src, GpuTextureView dst) {
        RenderSystem.getDevice().createCommandEncoder().copyTextureToTexture(src.texture(), dst.texture(), 0, 0, 0, 0, 0,
                Math.min(src.getWidth(0), dst.getWidth(0)), Math.min(src.getHeight(0), dst.getHeight(0)));
    }

    /**
     * Runs the active passes of a phase by priority, each reading the previous result and writing
     * the other texture. A pass that writes nothing leaves the result where it was. Returns the
     * view that holds the final colour: color, or scratch after an odd number of writing passes.
     */
    public static GpuTextureView runPhase(PostProcessPass.Phase phase, PostProcessContext context,
                                          GpuTextureView color, GpuTextureView scratch) {
        List<PostProcessPass> passes = new ArrayList<>();
        for (PostProcessPass pass : PASSES) {
            if (pass.getPhase() == phase && pass.isActive()) passes.add(pass);
        }
        passes.sort(Comparator.comparingInt(PostProcessPass::getPriority));
        GpuTextureView src = color;
        GpuTextureView dst = scratch;
        for (PostProcessPass pass : passes) {
            if (pass.render(context, src, dst)) {
                GpuTextureView written = dst;
                dst = src;
                src = written;
            }
        }
        return src;
    }
}
