/*
 * An addon whose hooks each print one line naming the stage or status they were called with, so a
 * run's output shows which stages fired and in what order. onConfigureModules runs with the
 * module-load context and removes a built-in module by id. onInitialize extends another module and
 * registers the callbacks and the pipeline. The suspend and resume hooks read the status from the
 * addon manager's first snapshot.
 */
package dev.loki.lovisual.addon.example;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.loki.lovisual.addon.core.AddonManager;
import dev.loki.lovisual.api.v0.addon.LoVisualAddon;
import dev.loki.lovisual.api.v0.addon.LoVisualAddonContext;
import dev.loki.lovisual.api.v0.addon.LoVisualAddonRuntimeContext;
import dev.loki.lovisual.api.v0.addon.LoVisualModuleLoadContext;
import dev.loki.lovisual.api.v0.render.LoVisualRenderStage;
import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;

import net.minecraft.resources.Identifier;

/**
 * A minimal addon: keeps AspectRatio from loading, adds a switch to WorldTweaks, says so at the
 * end of each frame's main world pass, in the post pass, on the HUD and over each screen, says when the runtime is
 * suspended and resumed; registers a pipeline of its own.
 */
public final class ExampleAddon implements LoVisualAddon {
    @Override
    public void onConfigureModules(LoVisualModuleLoadContext context) {
        // The built-in module is named by its lower-case id, not its class or display name.
        context.disableBuiltInModule("aspectratio");
    }

    @Override
    public void onInitialize(LoVisualAddonContext context) {
        // The new switch is a boolean setting stored under "exampleGlow" and starts true.
        context.extendModule("worldtweaks", module -> module.addSetting(SettingDef.bool("exampleGlow", new BooleanValue("exampleGlow", true))));
        context.registerRenderCallback(LoVisualRenderStage.WORLD_END_MAIN,
            render -> System.out.println("example addon drew at " + render.stage()));
        // The new pipeline borrows this pipeline's shaders, vertex binding 0 and topology, so it
        // differs from it only in its location and in starting from meshUniforms().
        RenderPipeline tint = LoVisualRenderPipelines.UI_COLORED;
        context.registerPipeline(RenderPipeline.builder(LoVisualRenderPipelines.meshUniforms())
            .withLocation(Identifier.fromNamespaceAndPath("lovisual_example", "pipeline/tint"))
            .withVertexShader(tint.getVertexShader()).withFragmentShader(tint.getFragmentShader())
            .withVertexBinding(0, tint.getVertexFormatBinding(0)).withPrimitiveTopology(tint.getPrimitiveTopology()).build());
        context.registerRenderCallback(LoVisualRenderStage.HUD_SCALED,
            render -> System.out.println("example addon drew at " + render.stage()));
        context.registerRenderCallback(LoVisualRenderStage.SCREEN_AFTER_VANILLA_GUI,
            render -> System.out.println("example addon drew at " + render.stage()));
        context.registerRenderCallback(LoVisualRenderStage.WORLD_POST_PROCESS,
            render -> System.out.println("example addon drew at " + render.stage()));
        // A post-process callback gets its own context with a stage and must return a boolean,
        // unlike the render callbacks above.
        context.registerPostProcessCallback(post -> {
            System.out.println("example addon post callback at " + post.stage());
            return false;
        });
    }

    @Override
    public void onRuntimeSuspended(LoVisualAddonRuntimeContext context) {
        // getFirst() throws if no addon snapshot exists, and it reports whichever addon comes
        // first in the list.
        System.out.println("example addon suspended: " + AddonManager.snapshots().getFirst().status());
    }

    @Override
    public void onRuntimeResumed(LoVisualAddonRuntimeContext context) {
        System.out.println("example addon resumed: " + AddonManager.snapshots().getFirst().status());
    }
}
