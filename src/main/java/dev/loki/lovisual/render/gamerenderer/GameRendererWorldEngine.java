/*
 * Drives this mod's world-space 3D rendering in two passes. renderWorld runs a before-translucent
 * phase and then an end-main phase; renderPostWorld runs one after-post-process phase. Each pass
 * has its own PoseStack and its own lazily created pair of Renderer3D instances. Each pass builds
 * a Frame snapshot, publishes camera data into the static RenderState, pushes the global
 * model-view stack with the position matrix multiplied in, gets a projection and begins the
 * LoVisualRenderSystem frame. It then runs PhasePlan-driven phases in which modules and addons
 * queue geometry into both renderers before they are flushed.
 */
package dev.loki.lovisual.render.gamerenderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.loki.lovisual.addon.pipeline.AddonRenderPipelineManager;
import dev.loki.lovisual.api.v0.render.LoVisualRenderStage;
import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.core.frame.RenderPhase;
import dev.loki.lovisual.render.engine.core.frame.RenderPhaseScope;
import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;
import dev.loki.lovisual.render.engine.core.system.LoVisualWorldMatrices;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.profiler.bridge.TracyGpuProfiler;
import dev.loki.lovisual.render.engine.profiler.config.ProfilerPhase;
import dev.loki.lovisual.render.engine.profiler.render.RenderProfiler3D;
import dev.loki.lovisual.render.engine.renderer.MeshRenderer;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.iris.state.IrisLoVisualFrameHooks;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

public final class GameRendererWorldEngine {
    /**
     * Supplies the game objects, the nausea spin values and the bob callbacks that buildProjection
     * forwards to the projection helper.
     */
    public interface Host extends GameRendererProjectionHelper.BobInvoker {
        Minecraft lovisual$minecraft();
        Camera lovisual$mainCamera();
        GameRendererProjectionHelper lovisual$projection();
        float lovisual$spinningTime();
        float lovisual$spinningSpeed();
    }

    private final GameRendererWorldDebug debug = new GameRendererWorldDebug();
    /**
     * The world and post passes each use their own stack, pushed before the projection is built
     * and popped at the end, so bob poses from one pass do not reach the other.
     */
    private final PoseStack matrices = new PoseStack();
    private final PoseStack postMatrices = new PoseStack();
    /**
     * Backs the fallback position matrix stored in Frame, so that matrix stays valid only until
     * the next prepareFrame.
     */
    private final Matrix4f cameraPositionScratch = new Matrix4f();
    /**
     * Copy of the model-view passed to beginFrame, taken before renderPhase multiplies anything
     * more into the stack.
     */
    private final Matrix4f modelViewScratch = new Matrix4f();
    /**
     * Created on first use; the world pass uses renderer/depthRenderer, and the post pass uses its
     * own post pair built from the same pipelines.
     */
    private Renderer3D renderer;
    private Renderer3D depthRenderer;
    private Renderer3D postRenderer;
    private Renderer3D postDepthRenderer;

    /**
     * Per-pass snapshot. useCapturedMatrices is true only when both the captured position and the
     * captured projection exist; then the captured projection is used as-is and the bob steps are
     * skipped.
     */
    private record Frame(
        float tickDelta,
        float fov,
        Matrix4f position,
        Matrix4f capturedProjection,
        boolean useCapturedMatrices
    ) {}

    /**
     * Binds a render-system phase, a module phase, an addon stage and profiler names.
     * setupFrameState chooses whether the phase resets worldProjection, rebuilds the frustum,
     * applies the inverse bob to the model-view and begins both renderers.
     */
    private record PhasePlan(
        RenderPhase phase,
        WorldPhase worldPhase,
        LoVisualRenderStage stage,
        String moduleScope,
        String section,
        String flushScope,
        String flushSection,
        boolean setupFrameState
    ) {}

    private static final PhasePlan BEFORE_TRANSLUCENT = new PhasePlan(
        RenderPhase.WORLD_BEFORE_TRANSLUCENT,
        WorldPhase.BEFORE_TRANSLUCENT,
        LoVisualRenderStage.WORLD_BEFORE_TRANSLUCENT,
        "3d:modules_before_translucent",
        "modules_before_translucent",
        "3d:flush_before_translucent",
        "flush_before_translucent",
        true
    );
    /**
     * With setupFrameState false, this phase reuses the frustum and model-view left by
     * BEFORE_TRANSLUCENT, and renderWorld begins the renderers itself just before running it.
     */
    private static final PhasePlan END_MAIN = new PhasePlan(
        RenderPhase.WORLD_AFTER_TRANSLUCENT,
        WorldPhase.END_MAIN,
        LoVisualRenderStage.WORLD_END_MAIN,
        "3d:modules_end_main",
        "modules_end_main",
        "3d:flush_end_main",
        "flush_end_main",
        false
    );
    private static final PhasePlan AFTER_POST_PROCESS = new PhasePlan(
        RenderPhase.WORLD_POST_PRE_HAND,
        WorldPhase.AFTER_POST_PROCESS,
        LoVisualRenderStage.WORLD_POST_PROCESS,
        "3d:post_modules",
        "modules",
        "3d:post_flush",
        "flush",
        true
    );

    public void renderWorld(Host host, DeltaTracker tickCounter) {
        try (ProfilerPhase.Scope phaseScope = ProfilerPhase.scope("3d:world");
             TracyGpuProfiler.Scope gpuScope = TracyGpuProfiler.beginZone("3d:world")) {
            Frame frame = prepareFrame(host, tickCounter);

            // Built from the pitch and yaw that prepareFrame just stored.
            RenderState.cameraLook = Vec3.directionFromRotation(RenderState.cameraPitch, RenderState.cameraYaw).normalize();
            RenderState.cameraSubmersion = host.lovisual$mainCamera().getFluidInCamera();
            RenderState.worldTranslucent = host.lovisual$projection().isWorldTranslucent(RenderState.cameraSubmersion);
            // This captured frustum stays in place only until BEFORE_TRANSLUCENT replaces it with
            // one built from this frame's matrices.
            RenderState.frustum = host.lovisual$mainCamera().getCapturedFrustum();

            // This return comes before any stack push, so there is nothing to pop.
            if (debug.clipSpaceIfNeeded()) return;

            if (renderer == null) renderer = new Renderer3D(LoVisualRenderPipelines.WORLD_COLORED_LINES, LoVisualRenderPipelines.WORLD_COLORED);
            if (depthRenderer == null) {
                depthRenderer = new Renderer3D(LoVisualRenderPipelines.WORLD_COLORED_LINES_DEPTH, LoVisualRenderPipelines.WORLD_COLORED_DEPTH);
            }

            Matrix4fStack mv = RenderSystem.getModelViewStack();
            // This push onto the global model-view stack is balanced by the pop at the end of the
            // pass.
            mv.pushMatrix();

            // After Iris finalization, the inherited model-view is discarded, so only the position
            // matrix remains.
            if (IrisLoVisualFrameHooks.isRenderingAfterIrisFinalization()) {
                mv.identity();
            }
            mv.mul(frame.position());
            matrices.pushPose();
            // In the non-captured case, this pushes the bob poses into matrices, which renderPhase
            // inverts later.
            Matrix4f projection = buildProjection(host, frame, matrices);
            startFrame(tickCounter, frame, projection, mv);

            renderPhase(
                BEFORE_TRANSLUCENT,
                host,
                frame,
                matrices,
                projection,
                mv,
                renderer,
                depthRenderer,
                () -> debug.primitiveIfNeeded(renderer, depthRenderer, host.lovisual$mainCamera(), projection)
            );

            // Both renderers begin again after the first flush, because END_MAIN's plan skips its
            // own begin.
            renderer.begin();
            depthRenderer.begin();

            renderPhase(
                END_MAIN,
                host,
                frame,
                matrices,
                projection,
                mv,
                renderer,
                depthRenderer,
                null
            );

            matrices.popPose();
            mv.popMatrix();
            // The flag set by prepareFrame is cleared only after both phases and the pops.
            RenderState.rendering3D = false;
        }
    }

    /**
     * Works like renderWorld with the post stack and renderers, and a single phase. It has no
     * debug hooks and leaves cameraLook, submersion and translucency as they were.
     */
    public void renderPostWorld(Host host, DeltaTracker tickCounter) {
        try (ProfilerPhase.Scope phaseScope = ProfilerPhase.scope("3d:world_post");
             TracyGpuProfiler.Scope gpuScope = TracyGpuProfiler.beginZone("3d:world_post")) {
            Frame frame = prepareFrame(host, tickCounter);

            if (postRenderer == null) {
                postRenderer = new Renderer3D(LoVisualRenderPipelines.WORLD_COLORED_LINES, LoVisualRenderPipelines.WORLD_COLORED);
            }
            if (postDepthRenderer == null) {
                postDepthRenderer = new Renderer3D(LoVisualRenderPipelines.WORLD_COLORED_LINES_DEPTH, LoVisualRenderPipelines.WORLD_COLORED_DEPTH);
            }

            Matrix4fStack mv = RenderSystem.getModelViewStack();
            mv.pushMatrix();

            if (IrisLoVisualFrameHooks.isRenderingAfterIrisFinalization()) {
                mv.identity();
            }
            mv.mul(frame.position());
            postMatrices.pushPose();
            Matrix4f projection = buildProjection(host, frame, postMatrices);
            startFrame(tickCounter, frame, projection, mv);

            renderPhase(
                AFTER_POST_PROCESS,
                host,
                frame,
                postMatrices,
                projection,
                mv,
                postRenderer,
                postDepthRenderer,
                null
            );

            postMatrices.popPose();
            mv.popMatrix();
            RenderState.rendering3D = false;
        }
    }

    /**
     * Without captured matrices, the position is the conjugate of the camera rotation, which is
     * its inverse for a unit quaternion, so it turns world directions into view space. It also
     * sets the RenderState camera fields, preferring the captured camera position.
     */
    private Frame prepareFrame(Host host, DeltaTracker tickCounter) {
        Camera mainCamera = host.lovisual$mainCamera();
        float tickDelta = tickCounter.getGameTimeDeltaPartialTick(true);
        Matrix4f capturedPosition = LoVisualWorldMatrices.positionMatrix();
        Matrix4f capturedProjection = LoVisualWorldMatrices.renderProjectionMatrix();
        boolean useCapturedMatrices = capturedPosition != null && capturedProjection != null;

        Matrix4f position = useCapturedMatrices
            ? capturedPosition
            : cameraPositionScratch.identity()
            .rotation(mainCamera.rotation().conjugate(host.lovisual$projection().conjugateScratch()));

        RenderState.rendering3D = true;
        RenderState.tickDelta = tickDelta;
        Vec3 capturedCameraPos = LoVisualWorldMatrices.cameraPosition();
        RenderState.cameraPos = capturedCameraPos != null ? capturedCameraPos : mainCamera.position();
        RenderState.cameraRotation.set(mainCamera.rotation());
        RenderState.cameraYaw = mainCamera.yRot();
        RenderState.cameraPitch = mainCamera.xRot();

        return new Frame(tickDelta, mainCamera.getFov(), position, capturedProjection, useCapturedMatrices);
    }

    /**
     * A captured projection is returned unchanged. Otherwise the helper builds one, leaving bob
     * poses in stack.
     */
    private Matrix4f buildProjection(Host host, Frame frame, PoseStack stack) {
        if (frame.useCapturedMatrices()) return frame.capturedProjection();

        return host.lovisual$projection().buildWorldProjection(
            host.lovisual$mainCamera(),
            frame.fov(),
            stack,
            frame.tickDelta(),
            host.lovisual$spinningTime(),
            host.lovisual$spinningSpeed(),
            host.lovisual$minecraft(),
            host
        );
    }

    /**
     * Sets the mesh projection and starts the render-system frame with tick deltas, the projection
     * and a model-view snapshot.
     */
    private void startFrame(DeltaTracker tickCounter, Frame frame, Matrix4f projection, Matrix4fStack mv) {
        MeshRenderer.setProjection(projection);
        LoVisualRenderSystem.beginFrame(
            frame.tickDelta(),
            tickCounter.getGameTimeDeltaTicks(),
            tickCounter.getRealtimeDeltaTicks(),
            projection,
            modelViewScratch.set(mv)
        );
    }

    /**
     * Runs the optional setup, then the optional hook, then modules, then addons, then the flush
     * of both renderers, all inside the phase scope.
     */
    private void renderPhase(
        PhasePlan plan,
        Host host,
        Frame frame,
        PoseStack stack,
        Matrix4f projection,
        Matrix4fStack mv,
        Renderer3D renderer3d,
        Renderer3D depthRenderer3d,
        Runnable beforeModules
    ) {
        try (RenderPhaseScope phaseScope = LoVisualRenderSystem.phase(plan.phase())) {
            if (plan.setupFrameState()) {
                RenderState.worldProjection.set(projection);
                // Rebuilds culling from this frame's position and projection, prepared at the
                // camera position.
                RenderState.frustum = new Frustum(frame.position(), projection);
                RenderState.frustum.prepare(RenderState.cameraPos.x, RenderState.cameraPos.y, RenderState.cameraPos.z);

                // Multiplies the inverse of the current bob pose into the model-view. This is
                // skipped with captured matrices, since no bob was pushed then.
                if (!frame.useCapturedMatrices())
                    mv.mul(host.lovisual$projection().inverseBobScratch().set(stack.last().pose()).invert());

                renderer3d.begin();
                depthRenderer3d.begin();
            }

            if (beforeModules != null) beforeModules.run();

            try (ProfilerPhase.Scope scope = ProfilerPhase.scope(plan.moduleScope());
                 RenderProfiler3D.Section ignored = RenderProfiler3D.section(plan.section())) {
                // Modules queue first and addons second, into the same renderer pair; nothing is
                // drawn until the flush below.
                ModuleManager.renderWorldEngine(plan.worldPhase(), renderer3d, depthRenderer3d, frame.tickDelta());
                AddonRenderPipelineManager.render3D(
                    plan.stage(),
                    plan.worldPhase(),
                    renderer3d,
                    depthRenderer3d,
                    stack,
                    frame.tickDelta()
                );
            }

            try (ProfilerPhase.Scope flushScope = ProfilerPhase.scope(plan.flushScope());
                 TracyGpuProfiler.Scope gpuFlush = TracyGpuProfiler.beginZone(plan.flushScope());
                 RenderProfiler3D.Section ignored = RenderProfiler3D.section(plan.flushSection())) {
                // Flushes the first renderer, then the one built from the depth pipelines, both
                // with this phase's stack.
                renderer3d.render(stack);
                depthRenderer3d.render(stack);
            }
        }
    }
}
