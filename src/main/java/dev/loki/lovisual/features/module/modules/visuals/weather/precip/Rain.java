/*
 * Draws rain as short coloured line streaks around the camera during the world pass, before
 * translucent geometry. It also registers an anonymous post pass for wet ground that delegates to
 * RainWetSurface with this module. Drop positions are recomputed every frame from RainPhysics
 * using the drop index and the shared clock, so no per-drop state is kept. The wet-ground code
 * reaches the package-private settings, depth-support flag, matrices and clock through the module
 * it receives. onEnable resets the flag and the frame timer.
 */
package dev.loki.lovisual.features.module.modules.visuals.weather.precip;

import com.mojang.blaze3d.textures.GpuTextureView;
import dev.loki.lovisual.config.values.mode.EnumValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessContext;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessManager;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessPass;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;

/**
 * Свой дождь: падающие капли вокруг камеры и мокрая земля с лужами и отражениями.
 */
@ModuleInfo(id = "rain", displayName = "Rain", category = ModuleCategory.VISUALS, description = "Падающие капли и мокрая земля с отражениями")
public final class Rain extends Module {
    /**
     * Each constant carries the lower-case id it reports through id() to EnumValue.
     */
    public enum ReflectionQuality implements EnumValue.IdProvider {
        HIGH("high"),
        BALANCED("balanced"),
        PERFORMANCE("performance");

        private final String id;

        ReflectionQuality(String id) {
            this.id = id;
        }

        @Override
        public String id() {
            return id;
        }
    }

    /**
     * Upper bound on streaks per frame. Density and rain strength only scale the count down from
     * it.
     */
    private static final int MAX_DROPS = 600;
    /**
     * Distance in blocks between a drop's tip at y and its faded top end.
     */
    private static final float DROP_LENGTH = 0.7f;

    final ModeValue preset = mode("preset", "Rain", "Drizzle", "Rain", "Storm");
    final NumberValue<Float> density = num("density", 1.0f, 0.2f, 3.0f);
    /**
     * Read by strength(). When on, the drop count follows the level's rain level.
     */
    final BooleanValue onlyWhenRaining = bool("only_when_raining", true);
    final BooleanValue skyCheck = bool("sky_check", true);
    final BooleanValue wetGround = bool("wet_ground", true);
    /**
     * The wet-ground sliders are shown only while wet_ground is on. Ripple strength also needs
     * puddle_ripples.
     */
    final NumberValue<Float> wetness = visibleWhen(num("wetness", 0.7f, 0.0f, 1.0f), () -> wetGround.get());
    final NumberValue<Float> puddleCoverage = visibleWhen(num("puddle_coverage", 0.45f, 0.0f, 1.0f), () -> wetGround.get());
    final NumberValue<Float> reflectionStrength = visibleWhen(num("reflection_strength", 0.75f, 0.0f, 1.5f), () -> wetGround.get());
    final NumberValue<Float> reflectionDistance = visibleWhen(num("reflection_distance", 32.0f, 8.0f, 64.0f), () -> wetGround.get());
    final EnumValue<ReflectionQuality> reflectionQuality = visibleWhen(
            enumMode("reflection_quality", ReflectionQuality.BALANCED), () -> wetGround.get());
    final BooleanValue puddleRipples = visibleWhen(bool("puddle_ripples", true), () -> wetGround.get());
    final NumberValue<Float> rippleStrength = visibleWhen(num("ripple_strength", 0.6f, 0.0f, 1.5f), () -> wetGround.get() && puddleRipples.get());

    /**
     * Package-private so the wet-surface code can reach it through the module. It is set back to
     * true on every enable.
     */
    boolean wetSurfaceDepthSupported = true;
    final Matrix4f wetSurfaceProjection = new Matrix4f();
    final Matrix4f wetSurfaceInvView = new Matrix4f();
    /** Seconds of rain time, advanced each drawn frame. */
    float clock;
    /**
     * A value of 0 means there is no previous frame yet, so the next frame adds nothing to the
     * clock.
     */
    private long lastFrameNanos;

    public Rain() {
        // Priority 2 in the PRE_HAND phase. The tickDelta render always returns false and the
        // context overload does the work, so wet ground is drawn only through the context form.
        PostProcessManager.register(new PostProcessPass() {
            @Override
            public boolean isActive() {
                return RainWetSurface.isActiveWet(Rain.this);
            }

            @Override
            public int getPriority() {
                return 2;
            }

            @Override
            public Phase getPhase() {
                return Phase.PRE_HAND;
            }

            @Override
            public boolean render(GpuTextureView src, GpuTextureView dst, float tickDelta) {
                return false;
            }

            @Override
            public boolean render(PostProcessContext ctx, GpuTextureView src, GpuTextureView dst) {
                return RainWetSurface.renderWet(Rain.this, ctx, src, dst);
            }
        });
    }

    @Override
    public void onEnable() {
        wetSurfaceDepthSupported = true;
        // Without this reset, the first frame after re-enabling would add up to 0.05 s of clock
        // for the time spent off.
        lastFrameNanos = 0L;
    }

    @Override
    public WorldPhase getWorldPhase() {
        // Drops are drawn before translucent geometry.
        return WorldPhase.BEFORE_TRANSLUCENT;
    }

    /** Rain strength 0..1: the level's rain, or full when rain is not required. */
    float strength(Minecraft mc) {
        // With rain required and a rain level of 0.4, the result is 0.4. With rain not required,
        // it is 1.0 even in clear weather. mc.level must be non-null.
        return onlyWhenRaining.get() ? Mth.clamp(mc.level.getRainLevel(1.0f), 0.0f, 1.0f) : 1.0f;
    }

    @Override
    public void onRenderWorldEngine(Renderer3D renderer, Renderer3D depthRenderer, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        // Without a level or player, there is no heightmap and no camera to place drops around.
        if (!isEnabled() || mc.level == null || mc.player == null) return;
        long now = System.nanoTime();
        // Adds the real frame time in seconds, capped at 0.05. A 16.7 ms frame adds 0.0167, while
        // a 2 s stall adds only 0.05, so drops do not leap after a pause.
        clock += lastFrameNanos == 0L ? 0.0f : (float) Math.min(0.05, (now - lastFrameNanos) / 1e9);
        lastFrameNanos = now;

        // The count is round(600 × min(1, density × preset density / 3) × strength). For example,
        // density 1.5 with a preset density of 2 gives 1.5 × 2 / 3 = 1, so at strength 0.5 that is
        // 300 drops. The min keeps the count at or below 600.
        int drops = Math.round(MAX_DROPS * Math.min(1.0f, density.get() * RainPhysics.presetDensity(this) / 3.0f) * strength(mc));
        // With no drops, for example in clear weather with rain required, no batch is requested.
        if (drops <= 0) return;
        MeshBuilder mesh = renderer.batch(LoVisualRenderPipelines.WORLD_COLORED_LINES, Renderer3D.DepthMode.MAIN);
        if (mesh == null) return;
        Vec3 cam = mc.gameRenderer.mainCamera().position();
        float speed = RainPhysics.fallSpeed(this);
        // Drops are placed from a base 0.4 column heights below the camera, raised by dropHeight
        // from the index, clock and speed.
        float bottom = (float) cam.y - RainPhysics.COLUMN_HEIGHT * 0.4f;
        for (int i = 0; i < drops; i++) {
            // Only y uses the clock. x and z come from the index, with a different salt per axis,
            // so a drop's horizontal offset from the camera stays fixed while its height changes.
            double x = cam.x + (RainPhysics.hash(i, 1) * 2 - 1) * RainPhysics.RADIUS;
            double z = cam.z + (RainPhysics.hash(i, 2) * 2 - 1) * RainPhysics.RADIUS;
            float y = bottom + RainPhysics.dropHeight(i, clock, speed);
            // Drops stop at the ground (or a roof) below them.
            if (y < mc.level.getHeight(Heightmap.Types.MOTION_BLOCKING, Mth.floor(x), Mth.floor(z))) continue;
            // Capacity is checked for each streak before its two vertices are written.
            mesh.ensureLineCapacity();
            // Both ends use the same blue-white, with alpha 0 at the top and 150 at the tip, so
            // each streak fades toward its upper end.
            int top = mesh.vec3(x, y + DROP_LENGTH, z).color(170, 190, 255, 0).next();
            int tip = mesh.vec3(x, y, z).color(170, 190, 255, 150).next();
            mesh.line(top, tip);
        }
    }
}
