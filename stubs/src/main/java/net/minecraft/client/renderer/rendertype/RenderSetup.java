// Stand-in for the setup (pipeline, textures) a render type is made from; the stand-in keeps only the pipeline.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public class RenderSetup {
    final RenderPipeline pipeline;

    RenderSetup(RenderPipeline pipeline) {
        this.pipeline = pipeline;
    }
}
