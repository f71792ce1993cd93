// Stand-in for a named render type built from a render setup.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.RenderPipeline;

public class RenderType {
    private final String name;
    private final RenderSetup setup;

    private RenderType(String name, RenderSetup setup) {
        this.name = name;
        this.setup = setup;
    }

    static RenderType create(String name, RenderSetup setup) {
        return new RenderType(name, setup);
    }

    public RenderPipeline pipeline() {
        return setup.pipeline;
    }

    /** Whether the pipeline blends its colour; such geometry is drawn with the translucent submits. */
    public boolean hasBlending() {
        for (ColorTargetState target : setup.pipeline.getColorTargetStates()) {
            if (target != null && target.blendFunction().isPresent()) return true;
        }
        return false;
    }
}
