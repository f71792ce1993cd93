/*
 * Groups four effects behind one module, each with its settings built inline as config values and
 * passed positionally to its helper's constructor. The effects map picks which effects run.
 * renderSky draws the skybox and sun from the level's sky state. vegetationSurfaceFlags and the
 * tick and enable hooks drive the vegetation helper. The depth-capture queries forward to the
 * depth-of-field helper, which the constructor registers as a post pass.
 */
package dev.loki.lovisual.features.module.modules.visuals.scene.visual;

import dev.loki.lovisual.config.values.primitive.BooleanMapValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.render.engine.postprocess.blur.DepthOfFieldDepthSource;
import dev.loki.lovisual.render.engine.postprocess.blur.DepthOfFieldQuality;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessManager;
import dev.loki.lovisual.render.sky.CustomSkyboxRenderer;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Visual pack with selectable effects (depth of field, skybox, sun, vegetation waving). Each
 * effect's helper takes its settings; the depth-of-field helper runs as a post pass.
 */
@ModuleInfo(
        id = "reimaginedvisual",
        displayName = "Reimagined Visual",
        category = ModuleCategory.VISUALS
)
public class ReimaginedVisual extends Module {
    /**
     * Every effect starts selected, because ordered puts true for each key. These ids are the
     * strings passed to isEffectSelected below.
     */
    private final BooleanMapValue effects = group("effects", ordered("depth_of_field", "skybox", "sun", "vegetation"));

    /**
     * Settings are passed by position, so the argument order must match the helper's constructor.
     */
    private final ReimaginedDepthOfFieldHelper depthOfField = new ReimaginedDepthOfFieldHelper(
            enumMode("dof_depth_source", DepthOfFieldDepthSource.WORLD_SCENE),
            num("dof_far_start", 24.0f, 0.0f, 256.0f),
            num("dof_far_transition", 48.0f, 1.0f, 256.0f),
            num("dof_strength", 0.8f, 0.0f, 1.0f),
            num("dof_max_radius", 8.0f, 1.0f, 32.0f),
            enumMode("dof_quality", DepthOfFieldQuality.MEDIUM),
            bool("dof_debug_coc", false));

    /**
     * The same map instance is passed twice: once wrapped as the skybox_layers config group, and
     * once directly as the skybox helper's last argument.
     */
    private final Map<String, Boolean> skyLayers = ordered("small_stars", "dust", "medium_stars", "large_stars");
    private final ReimaginedSkyboxHelper skybox = new ReimaginedSkyboxHelper(
            bool("skybox_sync_theme", true),
            colorNoAlpha("skybox_color", "#6A5AFF"),
            num("skybox_motion_speed", 1.0f, 0.0f, 2.0f),
            bool("skybox_aurora", true),
            num("skybox_aurora_intensity", 0.8f, 0.0f, 1.5f),
            num("skybox_aurora_speed", 1.0f, 0.0f, 2.0f),
            num("skybox_small_stars", 5.0f, 0.0f, 10.0f),
            num("skybox_dust_stars", 3.0f, 0.0f, 10.0f),
            num("skybox_medium_stars", 2.0f, 0.0f, 10.0f),
            num("skybox_large_stars", 1.0f, 0.0f, 10.0f),
            num("skybox_star_brightness", 1.0f, 0.0f, 3.0f),
            num("skybox_twinkle", 1.0f, 0.0f, 3.0f),
            group("skybox_layers", skyLayers),
            num("skybox_sky_fog_blend", 0.5f, 0.0f, 1.0f),
            skyLayers);

    private final ReimaginedSunHelper sun = new ReimaginedSunHelper(
            bool("sun_glare", true),
            num("sun_size", 1.0f, 0.1f, 4.0f),
            num("sun_glow", 1.0f, 0.0f, 4.0f),
            num("sun_intensity", 1.0f, 0.0f, 4.0f));

    private final ReimaginedVegetationHelper vegetation = new ReimaginedVegetationHelper(
            num("vegetation_rooted_horizontal", 1.0f, 0.0f, 3.0f),
            num("vegetation_rooted_vertical", 0.5f, 0.0f, 3.0f),
            num("vegetation_free_horizontal", 1.5f, 0.0f, 3.0f),
            num("vegetation_free_vertical", 0.75f, 0.0f, 3.0f),
            num("vegetation_speed", 1.0f, 0.0f, 3.0f));

    public ReimaginedVisual() {
        // The constructor registers only the depth-of-field helper as a post pass. The skybox and
        // sun are drawn from renderSky instead.
        PostProcessManager.register(depthOfField);
    }

    /**
     * A LinkedHashMap keeps keys in the order given, so groups list their entries in that order. A
     * repeated key keeps one entry, and no keys give an empty map.
     */
    private static Map<String, Boolean> ordered(String... keys) {
        Map<String, Boolean> map = new LinkedHashMap<>();
        for (String key : keys) map.put(key, true);
        return map;
    }

    public boolean isEffectSelected(String effectId) {
        return effects.get(effectId);
    }

    /** True while the depth-of-field pass draws this frame. */
    public boolean isActive() {
        // Not tied to isEnabled here. It reports only the depth-of-field helper's own state,
        // whatever the other effects are doing.
        return depthOfField.isActive();
    }

    /**
     * This query and the two pre-translucent and resolved-main queries below forward unchanged to
     * the depth-of-field helper.
     */
    public boolean needsWorldSceneDepthCapture() {
        return depthOfField.needsWorldSceneDepthCapture();
    }

    /**
     * Draws the selected skybox and sun over the game's sky while the module is on; the level
     * render calls it at the start of its main pass. The starry sky lines its moon up with the
     * skybox's sun.
     */
    public void renderSky(LevelRenderState state) {
        // Without a sky state there is no sun angle to read, so both the skybox and the sun are
        // skipped.
        if (!isEnabled() || state.skyRenderState == null) return;
        float sunAngle = state.skyRenderState.sunAngle;
        if (isEffectSelected("skybox")) {
            // The skybox is drawn before the sun, so when both are selected the sun quad goes in
            // after the full-screen sky.
            ReimaginedSkyRenderer.renderSkybox(skybox, sunAngle);
            CustomSkyboxRenderer.rememberSunAngle(sunAngle);
        }
        // The level camera's projection is passed in, and renderSun restores the previous
        // MeshRenderer projection afterwards.
        if (isEffectSelected("sun")) ReimaginedSkyRenderer.renderSun(sun, sunAngle, state.cameraRenderState.projectionMatrix);
    }

    /** The surface flags of a block's terrain vertices for the vegetation waving (see the vegetation helper). */
    public int vegetationSurfaceFlags(BlockState state) {
        return vegetation.surfaceFlags(state);
    }

    public boolean needsPreTranslucentDepthCapture() {
        return depthOfField.needsPreTranslucentDepthCapture();
    }

    public boolean needsResolvedMainDepthCapture() {
        return depthOfField.needsResolvedMainDepthCapture();
    }

    @Override
    public void onEnable() {
        // A sampler failure turns the pass off until the module is enabled again.
        depthOfField.resetSamplerSupport();
        // Vegetation is told at enable time whether it is selected. Later changes reach it through
        // onTick.
        vegetation.onEnable(isEffectSelected("vegetation"));
    }

    @Override
    public void onDisable() {
        // onDisable calls into vegetation alone. The depth-of-field sampler state is reset on the
        // next enable instead.
        vegetation.onDisable();
    }

    @Override
    public void onTick() {
        // Passes the enabled flag and the current selection every tick, so toggling the vegetation
        // entry takes effect on a later tick without re-enabling the module.
        vegetation.onTick(isEnabled(), isEffectSelected("vegetation"));
    }
}
