package dev.loki.lovisual.render.engine.rhi.pipeline.layout;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

/**
 * Every pipeline known to the render backends, keyed by location, with its vertex layout.
 */
public final class RenderPipelineRegistry {
    private static final RenderPipelineRegistry GLOBAL = new RenderPipelineRegistry();

    private final Map<Identifier, VertexLayoutSpec> layouts = new ConcurrentHashMap<>();

    public static RenderPipelineRegistry global() {
        return GLOBAL;
    }

    /** Registers a pipeline built from vanilla's builder; a later one with the same location replaces it. */
    public void registerNative(RenderPipeline pipeline) {
        layouts.put(pipeline.getLocation(), VertexLayoutSpec.of(pipeline.getLocation().toString(),
                pipeline.getVertexFormatBinding(0), pipeline.getPrimitiveTopology()));
    }

    /** The layout registered for a location, or null. */
    public VertexLayoutSpec layout(Identifier location) {
        return layouts.get(location);
    }
}
