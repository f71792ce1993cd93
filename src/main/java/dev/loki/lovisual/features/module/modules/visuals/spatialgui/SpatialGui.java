/*
 * Tracks which open screen qualifies for spatial display and draws a captured texture of it as a
 * textured quad positioned relative to the camera. onFrame watches for changes in the qualifying
 * screen. On each change it records the open or close time and the camera yaw and pitch at
 * opening, and may switch the camera to third person. animationProgress turns those timestamps
 * into a 0..1 value. onRenderWorldEngine then builds the plane's orientation, applies offsets,
 * parallax and the animation style, and emits the quad. It publishes the plane geometry only while
 * the screen is live. onDisable restores any camera type the module changed and clears the
 * published plane.
 */
package dev.loki.lovisual.features.module.modules.visuals.spatialgui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;
import dev.loki.lovisual.render.spatialgui.SpatialGuiCapture;
import dev.loki.lovisual.render.spatialgui.SpatialGuiPlane;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.joml.Vector3f;
import org.joml.Vector3fc;

@ModuleInfo(
        id = "spatialgui",
        displayName = "SpatialGui",
        category = ModuleCategory.VISUALS,
        description = "Renders the open screen as a 3D plane in the world instead of a flat overlay."
)
public class SpatialGui extends Module {

    /**
     * Set by the constructor, so getInstance returns the most recently constructed module, or null
     * before any exists.
     */
    private static SpatialGui instance;

    private final BooleanValue containerOnly;
    private final BooleanValue thirdPerson;
    private final NumberValue<Float> distance;
    private final NumberValue<Float> sideOffset;
    private final NumberValue<Float> heightOffset;
    private final NumberValue<Float> yawOffset;
    private final NumberValue<Float> pitchOffset;
    private final NumberValue<Float> scale;
    private final NumberValue<Integer> alpha;
    private final BooleanValue parallax;
    private final NumberValue<Float> parallaxStrength;
    private final BooleanValue animate;
    private final ModeValue animationStyle;
    private final NumberValue<Integer> animationDurationMs;

    /**
     * Qualifying screen seen by the last onFrame call; null means none, which sends
     * animationProgress into its closing branch and stops plane publishing.
     */
    private Screen trackedScreen;
    private long openTimeMs;
    /**
     * A value of -1 means no close animation is pending; it is set only when a tracked screen
     * stops qualifying.
     */
    private long closeTimeMs = -1L;
    private GpuSampler cachedSampler;
    /**
     * Camera yaw and pitch captured when the screen became tracked; parallax measures head
     * movement from these.
     */
    private float openYaw;
    private float openPitch;
    /**
     * Non-null only while this module has forced third person, holding the camera type to restore
     * on close or disable.
     */
    private CameraType previousCameraType;

    public SpatialGui() {
        containerOnly = bool("spatialGuiContainerOnly", "container_only", true);
        thirdPerson = bool("spatialGuiThirdPerson", "third_person_screen", false);
        distance = num("spatialGuiDistance", "distance", 1.5F, 0.3F, 6.0F);
        sideOffset = num("spatialGuiSideOffset", "side_offset", 0.0F, -3.0F, 3.0F);
        heightOffset = num("spatialGuiHeightOffset", "height_offset", 0.0F, -3.0F, 3.0F);
        // Rotates the horizontal facing about world up before placement, so the same vector
        // decides both where the center sits and which way the plane faces.
        yawOffset = num("spatialGuiYawOffset", "yaw_offset", 180.0F, 0.0F, 360.0F);
        pitchOffset = num("spatialGuiPitchOffset", "pitch_offset", 0.0F, -90.0F, 90.0F);
        scale = num("spatialGuiScale", "scale", 1.8F, 0.3F, 6.0F);
        alpha = num("spatialGuiAlpha", "alpha", 255, 0, 255);
        parallax = bool("spatialGuiParallax", "parallax", true);
        parallaxStrength = visibleWhen(num("spatialGuiParallaxStrength", "parallax_strength", 0.05F, 0.0F, 0.3F), parallax::get);
        animate = bool("spatialGuiAnimate", "animate", true);
        animationStyle = visibleWhen(mode("spatialGuiAnimationStyle", "Scale", "Scale", "Slide", "Fade"), animate::get);
        animationDurationMs = visibleWhen(num("spatialGuiAnimationDuration", "animation_duration_ms", 220, 40, 2000), animate::get);

        instance = this;
    }

    public static SpatialGui getInstance() {
        return instance;
    }

    @Override
    public WorldPhase getWorldPhase() {
        return WorldPhase.AFTER_POST_PROCESS;
    }

    /**
     * Applies the same eligibility test as onFrame but reads the live screen rather than the
     * tracked one, so it can differ from trackedScreen until the next frame.
     */
    public boolean isCapturing() {
        if (!isEnabled()) return false;
        Screen current = Minecraft.getInstance().gui.screen();
        if (current == null) return false;
        return !containerOnly.get() || current instanceof AbstractContainerScreen<?>;
    }

    public boolean isThirdPerson() {
        return thirdPerson.get();
    }

    @Override
    public void onFrame(float tickDelta) {
        // A disabled module counts as having no screen, so any tracked screen starts its close
        // animation.
        Screen current = isEnabled() ? Minecraft.getInstance().gui.screen() : null;
        boolean eligible = current != null && (!containerOnly.get() || current instanceof AbstractContainerScreen<?>);
        Screen effective = eligible ? current : null;
        // Acts only on transitions, so timestamps and angles are captured once per opening; going
        // straight from one qualifying screen to another counts as a new opening and restarts the
        // animation.
        if (effective != trackedScreen) {
            Options options = Minecraft.getInstance().options;
            if (effective != null) {
                openTimeMs = System.currentTimeMillis();
                closeTimeMs = -1L;
                Camera camera = Minecraft.getInstance().gameRenderer.mainCamera();
                openYaw = camera.yRot();
                openPitch = camera.xRot();
                // Forces third person only from first person and saves the old type; when
                // switching between screens, an earlier saved type is kept so it can still be
                // restored.
                if (thirdPerson.get() && options.getCameraType().isFirstPerson()) {
                    previousCameraType = options.getCameraType();
                    options.setCameraType(CameraType.THIRD_PERSON_BACK);
                } else if (trackedScreen == null) {
                    previousCameraType = null;
                }
            } else {
                // A close time is recorded only if something was tracked, so no close animation
                // starts from an idle state.
                if (trackedScreen != null) closeTimeMs = System.currentTimeMillis();
                if (previousCameraType != null) {
                    options.setCameraType(previousCameraType);
                    previousCameraType = null;
                }
            }
            trackedScreen = effective;
        }
    }

    @Override
    public void onDisable() {
        // Restores the camera before resetting state, otherwise a forced third-person view would
        // outlive the module.
        if (previousCameraType != null) {
            Minecraft.getInstance().options.setCameraType(previousCameraType);
            previousCameraType = null;
        }
        trackedScreen = null;
        closeTimeMs = -1L;
        SpatialGuiPlane.clear();
    }

    /** 0..1 linear progress of the open/close animation. */
    private float animationProgress() {
        // The open branch ramps 0 to 1 from the open time, and the close branch ramps 1 to 0 from
        // the close time; with 220 ms, 110 ms after closing gives 1 - 0.5 = 0.5. Clamping the
        // duration to at least 1 avoids dividing by zero.
        if (!animate.get()) return 1.0F;
        long duration = Math.max(1, animationDurationMs.get());
        if (trackedScreen != null) {
            long elapsed = System.currentTimeMillis() - openTimeMs;
            return Math.min(1.0F, (float) elapsed / duration);
        }
        if (closeTimeMs >= 0L) {
            long elapsed = System.currentTimeMillis() - closeTimeMs;
            return Math.max(0.0F, 1.0F - (float) elapsed / duration);
        }
        return 0.0F;
    }

    @Override
    public void onRenderWorldEngine(Renderer3D renderer, Renderer3D depthRenderer, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        boolean liveScreen = trackedScreen != null;
        float progress = animationProgress();
        // The close animation is finished, so nothing is drawn and the plane is cleared.
        if (progress <= 0.0F && !liveScreen) {
            SpatialGuiPlane.clear();
            return;
        }

        SpatialGuiCapture capture = SpatialGuiCapture.get();
        // Each early exit clears the plane so a stale rectangle is not left published without a
        // texture.
        if (!capture.isReady()) {
            SpatialGuiPlane.clear();
            return;
        }
        GpuTextureView textureView = capture.colorTextureView();
        if (textureView == null) {
            SpatialGuiPlane.clear();
            return;
        }

        Camera camera = mc.gameRenderer.mainCamera();
        Vector3fc forward = camera.forwardVector();
        Vector3f camPos = new Vector3f((float) camera.position().x, (float) camera.position().y, (float) camera.position().z);
        Vector3f worldUp = new Vector3f(0.0F, 1.0F, 0.0F);

        // Horizontal projection of the view direction; looking straight up or down makes it near
        // zero, so +Z is used to avoid normalizing a zero vector.
        Vector3f flatForward = new Vector3f(forward.x(), 0.0F, forward.z());
        if (flatForward.lengthSquared() < 1.0e-6F) flatForward = new Vector3f(0.0F, 0.0F, 1.0F);
        flatForward.normalize();

        Vector3f planeForward = new Vector3f(flatForward).rotateAxis((float) Math.toRadians(yawOffset.get()), worldUp.x, worldUp.y, worldUp.z);
        // right = -(forward × up) and up = right × forward give an orthonormal basis with a
        // vertical up; pitch then tilts forward about right, and up is recomputed to stay
        // perpendicular.
        Vector3f planeRight = new Vector3f(planeForward).cross(worldUp, new Vector3f()).normalize().mul(-1.0F);
        Vector3f planeUp = new Vector3f(planeRight).cross(planeForward, new Vector3f()).normalize();

        float pitchRadians = (float) Math.toRadians(pitchOffset.get());
        if (pitchRadians != 0.0F) {
            planeForward = planeForward.rotateAxis(pitchRadians, planeRight.x, planeRight.y, planeRight.z);
            planeUp = new Vector3f(planeRight).cross(planeForward, new Vector3f()).normalize();
        }

        float dist = distance.get();
        float parallaxRight = 0.0F;
        float parallaxUp = 0.0F;
        if (parallax.get()) {
            // Yaw change is wrapped to [-180, 180) so crossing the 0/360 seam does not jump;
            // turning 20° with strength 0.05 gives parallaxRight = -20 × 0.05 × 0.05 = -0.05.
            float yawDelta = wrapDegrees(camera.yRot() - openYaw);
            float pitchDelta = camera.xRot() - openPitch;
            float strength = parallaxStrength.get();
            parallaxRight = -yawDelta * strength * 0.05F;
            parallaxUp = pitchDelta * strength * 0.05F;
        }

        Vector3f center = new Vector3f(camPos)
                .add(new Vector3f(planeForward).mul(dist))
                .add(new Vector3f(planeRight).mul(sideOffset.get() + parallaxRight))
                .add(new Vector3f(planeUp).mul(heightOffset.get() + parallaxUp));

        // Size is clamped to 1 so the aspect never divides by zero; the plane height is the scale
        // and its width is height × aspect, e.g. scale 1.8 at 1920×1080 gives halfHeight 0.9 and
        // halfWidth 1.6.
        int guiWidth = Math.max(1, capture.width());
        int guiHeight = Math.max(1, capture.height());
        float aspect = (float) guiWidth / guiHeight;
        float animScale = scale.get();
        float baseAlpha = alpha.get() / 255.0F;
        String style = animationStyle.get();

        // Scale grows from 60% to 100% of the setting, Slide starts 0.6 below along planeUp and
        // rises into place, and Fade multiplies alpha; all three use the eased progress.
        if ("Scale".equals(style)) {
            animScale *= (0.6F + 0.4F * ease(progress));
        } else if ("Slide".equals(style)) {
            center = new Vector3f(center).add(new Vector3f(planeUp).mul((1.0F - ease(progress)) * -0.6F));
        }
        float drawAlpha = "Fade".equals(style) ? baseAlpha * ease(progress) : baseAlpha;
        // A nearly transparent quad is skipped entirely and the plane cleared.
        if (drawAlpha <= 0.001F) {
            SpatialGuiPlane.clear();
            return;
        }

        float halfHeight = animScale * 0.5F;
        float halfWidth = halfHeight * aspect;
        // The corners run bottom-left, bottom-right, top-right, top-left; the bottom corners get v
        // = 1, so the texture's top row lands on the upper edge.
        Vector3f p1 = new Vector3f(center).sub(new Vector3f(planeRight).mul(halfWidth)).sub(new Vector3f(planeUp).mul(halfHeight));
        Vector3f p2 = new Vector3f(center).add(new Vector3f(planeRight).mul(halfWidth)).sub(new Vector3f(planeUp).mul(halfHeight));
        Vector3f p3 = new Vector3f(center).add(new Vector3f(planeRight).mul(halfWidth)).add(new Vector3f(planeUp).mul(halfHeight));
        Vector3f p4 = new Vector3f(center).sub(new Vector3f(planeRight).mul(halfWidth)).add(new Vector3f(planeUp).mul(halfHeight));

        // Looked up lazily on the first draw and reused every frame after that.
        if (cachedSampler == null) {
            cachedSampler = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR);
        }

        // Premultiplied pipeline: the module alpha is applied through a premultiplied vertex colour.
        MeshBuilder mesh = renderer.batchTextured(
                LoVisualRenderPipelines.WORLD_TEXTURED_PREMULTIPLIED,
                textureView,
                cachedSampler,
                Renderer3D.DepthMode.NONE
        );
        if (mesh != null) {
            // All four channels equal the alpha because the pipeline is premultiplied, e.g.
            // drawAlpha 0.5 gives 127 and dims colour and coverage together.
            int a = (int) (drawAlpha * 255.0F);
            // Capacity is reserved before adding four vertices; a null mesh means no batch was
            // returned and nothing is drawn.
            mesh.ensureQuadCapacity();
            int v1 = mesh.vec3(p1.x, p1.y, p1.z).vec2(0.0, 1.0).color(a, a, a, a).next();
            int v2 = mesh.vec3(p2.x, p2.y, p2.z).vec2(1.0, 1.0).color(a, a, a, a).next();
            int v3 = mesh.vec3(p3.x, p3.y, p3.z).vec2(1.0, 0.0).color(a, a, a, a).next();
            int v4 = mesh.vec3(p4.x, p4.y, p4.z).vec2(0.0, 0.0).color(a, a, a, a).next();
            mesh.quad(v1, v2, v3, v4);
        }

        // Only published while the screen is actually open (not during the close animation).
        if (liveScreen) {
            // Publishes the center, axes, half extents and GUI pixel size, so the world-space
            // rectangle can be related back to screen pixels.
            SpatialGuiPlane.publish(
                    new SpatialGuiPlane(
                            center, planeRight, planeUp, halfWidth, halfHeight, guiWidth, guiHeight));
        } else {
            SpatialGuiPlane.clear();
        }
    }

    /**
     * Cubic ease-out that maps 0 to 0 and 1 to 1 and is fast at the start; 0.5 gives 0.875.
     */
    private static float ease(float t) {
        float t1 = t - 1.0F;
        return t1 * t1 * t1 + 1.0F;
    }

    /**
     * Java % keeps the sign of its input, so both ends are corrected: 350 becomes -10 and -190
     * becomes 170.
     */
    private static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }
}
