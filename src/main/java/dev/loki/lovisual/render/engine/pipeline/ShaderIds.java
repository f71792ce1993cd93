/*
 * Collects shader resource Identifiers as static final constants, all built by one private helper
 * that fixes the namespace to lovisual and puts shaders/ in front of each name. Every value is
 * created once, when the class is first initialized, and is then shared. The .vert or .frag
 * extension is passed through unchanged, so the string alone picks the exact resource file.
 */
package dev.loki.lovisual.render.engine.pipeline;

import net.minecraft.resources.Identifier;

/**
 * Centralized shader Identifier definitions.
 * All shader resource paths are defined here.
 */
public final class ShaderIds {

    /**
     * The constructor is private and empty, so no instance can be created from outside and the
     * class only holds constants.
     */
    private ShaderIds() {
    }

    /**
     * Concatenates shaders/ with the given name, extension included, under namespace lovisual; for
     * example "text.frag" gives lovisual:shaders/text.frag. It reads no static field, so any
     * constant below can call it during initialization regardless of declaration order.
     */
    private static Identifier shader(String name) {
        return Identifier.fromNamespaceAndPath("lovisual", "shaders/" + name);
    }

    /**
     * Constant names end in _VERT or _FRAG to match the file extension; this one resolves to
     * lovisual:shaders/pos_color.vert.
     */
    public static final Identifier SHADER_POS_COLOR_VERT =
            shader("pos_color.vert");
    /**
     * Vertex and fragment Identifiers are independent constants; no field here records which of
     * them belong together.
     */
    public static final Identifier SHADER_WIDE_LINE_VERT =
            shader("wide_line.vert");
    public static final Identifier SHADER_POS_COLOR_FRAG =
            shader("pos_color.frag");
    /**
     * The fog pair differs from pos_color only by the _fog part of the stem: pos_color_fog.vert
     * and pos_color_fog.frag.
     */
    public static final Identifier SHADER_POS_COLOR_FOG_VERT =
            shader("pos_color_fog.vert");
    public static final Identifier SHADER_POS_COLOR_FOG_FRAG =
            shader("pos_color_fog.frag");
    /**
     * The params, params2 and params5 suffixes name distinct files. The helper appends nothing, so
     * a one-character slip in the string yields a different Identifier.
     */
    public static final Identifier SHADER_POS_COLOR_RECT_PARAMS_VERT =
            shader("pos_color_rect_params.vert");
    public static final Identifier SHADER_POS_COLOR_RECT_PARAMS2_VERT =
            shader("pos_color_rect_params2.vert");
    public static final Identifier SHADER_POS_LOCAL_COLOR_RECT_PARAMS_VERT =
            shader("pos_local_color_rect_params.vert");
    public static final Identifier SHADER_POS_LOCAL_COLOR_RECT_PARAMS2_VERT =
            shader("pos_local_color_rect_params2.vert");
    public static final Identifier SHADER_POS_LOCAL_COLOR_RECT_PARAMS5_VERT =
            shader("pos_local_color_rect_params5.vert");
    /**
     * Resolves to lovisual:shaders/pos_local_color_rect_params5_generic.vert, which differs from
     * the entry above only by _generic before the extension.
     */
    public static final Identifier SHADER_POS_LOCAL_COLOR_RECT_PARAMS5_GENERIC_VERT =
            shader("pos_local_color_rect_params5_generic.vert");
    /**
     * The pos_tex_color vertex and fragment files share one stem and differ only in extension.
     */
    public static final Identifier SHADER_POS_TEX_COLOR_VERT =
            shader("pos_tex_color.vert");
    public static final Identifier SHADER_POS_TEX_COLOR_PARAMS2_VERT =
            shader("pos_tex_color_params2.vert");
    public static final Identifier SHADER_POS_TEX_COLOR_FRAG =
            shader("pos_tex_color.frag");
    /**
     * The gui_texture_lookup stem does not follow the pos_ naming but still goes through the same
     * helper, giving lovisual:shaders/gui_texture_lookup.frag.
     */
    public static final Identifier SHADER_GUI_TEXTURE_LOOKUP_FRAG =
            shader("gui_texture_lookup.frag");
    public static final Identifier SHADER_POS_TEX_COLOR_TINT_FRAG =
            shader("pos_tex_color_tint.frag");
    /**
     * Sky fog has one vertex file and two fragment files; the second adds _additive before .frag.
     */
    public static final Identifier SHADER_POS_TEX_COLOR_SKY_FOG_VERT =
            shader("pos_tex_color_sky_fog.vert");
    public static final Identifier SHADER_POS_TEX_COLOR_SKY_FOG_FRAG =
            shader("pos_tex_color_sky_fog.frag");
    public static final Identifier SHADER_POS_TEX_COLOR_SKY_FOG_ADDITIVE_FRAG =
            shader("pos_tex_color_sky_fog_additive.frag");
    public static final Identifier SHADER_POS_COLOR_SKYBOX_SHADER_VERT =
            shader("pos_color_skybox_shader.vert");
    public static final Identifier SHADER_REIMAGINED_SKYBOX_FRAG =
            shader("reimagined_skybox.frag");
    /**
     * The doubled SHADER_SHADER_ prefix comes from the file stem itself starting with shader_,
     * here shader_sky_thunder.frag.
     */
    public static final Identifier SHADER_SHADER_SKY_THUNDER_FRAG =
            shader("shader_sky_thunder.frag");
    public static final Identifier SHADER_SHADER_SKY_PULSAR_FRAG =
            shader("shader_sky_pulsar.frag");
    /**
     * Four textured rect-params vertex files follow, repeating the plain/local and params/params2
     * split used for the untextured ones above.
     */
    public static final Identifier SHADER_POS_TEX_COLOR_RECT_PARAMS_VERT =
            shader("pos_tex_color_rect_params.vert");
    public static final Identifier SHADER_POS_TEX_LOCAL_COLOR_RECT_PARAMS_VERT =
            shader("pos_tex_local_color_rect_params.vert");
    public static final Identifier SHADER_POS_TEX_LOCAL_COLOR_RECT_PARAMS2_VERT =
            shader("pos_tex_local_color_rect_params2.vert");
    public static final Identifier SHADER_POS_TEX_COLOR_RECT_PARAMS2_VERT =
            shader("pos_tex_color_rect_params2.vert");
    /**
     * text.vert is the only vertex file in the text group; the five fragment constants after it
     * all have different stems.
     */
    public static final Identifier SHADER_TEXT_VERT =
            shader("text.vert");
    public static final Identifier SHADER_TEXT_FRAG =
            shader("text.frag");
    public static final Identifier SHADER_TEXT_MSDF_FRAG =
            shader("text_msdf.frag");
    public static final Identifier SHADER_SVG_MSDF_FRAG =
            shader("svg_msdf.frag");
    public static final Identifier SHADER_TEXT_LIQUID_GLASS_FRAG =
            shader("text_liquid_glass.frag");
    public static final Identifier SHADER_TEXT_LIQUID_GLASS_MSDF_FRAG =
            shader("text_liquid_glass_msdf.frag");
    /**
     * From here through SHADER_UI_LIQUID_GLASS_BATCH_FRAG, most fragment stems end in _batch, for
     * example circle_batch.frag and arc_batch.frag.
     */
    public static final Identifier SHADER_CIRCLE_BATCH_FRAG =
            shader("circle_batch.frag");
    public static final Identifier SHADER_ARC_BATCH_FRAG =
            shader("arc_batch.frag");
    public static final Identifier SHADER_ORBIZ_RING_BATCH_FRAG =
            shader("orbiz_ring_batch.frag");
    /**
     * world_decal_sdf.frag sits among the batch files without a _batch suffix, so its string must
     * be kept exactly as it is.
     */
    public static final Identifier SHADER_WORLD_DECAL_SDF_FRAG =
            shader("world_decal_sdf.frag");
    public static final Identifier SHADER_ROUNDED_RECT_STROKE_CORNERS_BATCH_FRAG =
            shader("rounded_rect_stroke_corners_batch.frag");
    public static final Identifier SHADER_ROUNDED_RECT_BATCH_FRAG =
            shader("rounded_rect_batch.frag");
    public static final Identifier SHADER_UI_ROUNDED_FILL_SMOKE_BATCH_FRAG =
            shader("ui_rounded_fill_smoke_batch.frag");
    public static final Identifier SHADER_UI_THEME_BACKDROP_BATCH_FRAG =
            shader("ui_theme_backdrop_batch.frag");
    public static final Identifier SHADER_ROUNDED_RECT_STROKE_BATCH_FRAG =
            shader("rounded_rect_stroke_batch.frag");
    public static final Identifier SHADER_ROUNDED_RECT_STROKE_ANGULAR_BATCH_FRAG =
            shader("rounded_rect_stroke_angular_batch.frag");
    public static final Identifier SHADER_CHAMFERED_RECT_BATCH_FRAG =
            shader("chamfered_rect_batch.frag");
    public static final Identifier SHADER_UI_SHAPE_BATCH_FRAG =
            shader("ui_shape_batch.frag");
    public static final Identifier SHADER_CHAMFERED_RECT_STROKE_BATCH_FRAG =
            shader("chamfered_rect_stroke_batch.frag");
    public static final Identifier SHADER_ROUNDED_RECT_CORNERS_BATCH_FRAG =
            shader("rounded_rect_corners_batch.frag");
    public static final Identifier SHADER_ROUNDED_RECT_GLOW_BATCH_FRAG =
            shader("rounded_rect_glow_batch.frag");
    public static final Identifier SHADER_ROUNDED_RECT_SHADOW_BATCH_FRAG =
            shader("rounded_rect_shadow_batch.frag");
    public static final Identifier SHADER_ROUNDED_RECT_SOFT_SHADOW_BATCH_FRAG =
            shader("rounded_rect_soft_shadow_batch.frag");
    public static final Identifier SHADER_RADIAL_GLOW_BATCH_FRAG =
            shader("radial_glow_batch.frag");
    public static final Identifier SHADER_ROUNDED_RECT_TEX_BATCH_FRAG =
            shader("rounded_rect_tex_batch.frag");
    public static final Identifier SHADER_ROUNDED_RECT_TEX_MASK_BATCH_FRAG =
            shader("rounded_rect_tex_mask_batch.frag");
    public static final Identifier SHADER_UI_BLUR_BATCH_FRAG =
            shader("ui_blur_batch.frag");
    /**
     * Here the corners suffix comes after _batch, giving ui_blur_batch_corners.frag, whereas
     * rounded_rect_corners_batch.frag puts it before; each string must follow its file's order.
     */
    public static final Identifier SHADER_UI_BLUR_BATCH_CORNERS_FRAG =
            shader("ui_blur_batch_corners.frag");
    public static final Identifier SHADER_UI_LIQUID_GLASS_BATCH_FRAG =
            shader("ui_liquid_glass_batch.frag");
    /**
     * damage_tint.vert is the last vertex file listed; every constant after it names a .frag file.
     */
    public static final Identifier SHADER_DAMAGE_TINT_VERT =
            shader("damage_tint.vert");
    public static final Identifier SHADER_DAMAGE_TINT_FRAG =
            shader("damage_tint.frag");
    public static final Identifier SHADER_POST_FX_FRAG =
            shader("post_fx.frag");
    public static final Identifier SHADER_MOTION_BLUR_FRAG =
            shader("motion_blur.frag");
    /**
     * This constant resolves to lovisual:shaders/godrays.frag, with no underscore, so constant
     * names are not a reliable guide to the path.
     */
    public static final Identifier SHADER_GOD_RAYS_FRAG =
            shader("godrays.frag");
    public static final Identifier SHADER_DEPTH_OF_FIELD_FRAG =
            shader("depth_of_field.frag");
    public static final Identifier SHADER_WET_SURFACE_FRAG =
            shader("wet_surface.frag");
    public static final Identifier SHADER_HEAT_FX_FRAG =
            shader("heat_fx.frag");
    /**
     * The ESP constants drop the shader_ prefix that their files keep: SHADER_ESP_GRADIENT_FRAG is
     * shader_esp_gradient.frag, unlike SHADER_SHADER_SKY_THUNDER_FRAG above.
     */
    public static final Identifier SHADER_ESP_GRADIENT_FRAG =
            shader("shader_esp_gradient.frag");
    public static final Identifier SHADER_ESP_SHADOW_FRAG =
            shader("shader_esp_shadow.frag");
    public static final Identifier SHADER_ESP_SMOKE_FRAG =
            shader("shader_esp_smoke.frag");
    public static final Identifier SHADER_PORTAL_RIFT_FRAG =
            shader("portal_rift.frag");
    public static final Identifier SHADER_SLEEP_OVERLAY_FRAG =
            shader("sleep_overlay.frag");
    public static final Identifier SHADER_HAND_SMOKE_FRAG =
            shader("hand_smoke.frag");
    public static final Identifier SHADER_HAND_METALLIC_FRAG =
            shader("hand_metallic.frag");
    public static final Identifier SHADER_HAND_NOISE_FRAG =
            shader("hand_noise.frag");
    /**
     * ui_blur.frag is a different resource from ui_blur_batch.frag declared above, so the two
     * constants cannot be swapped for each other.
     */
    public static final Identifier SHADER_UI_BLUR_FRAG =
            shader("ui_blur.frag");
    public static final Identifier SHADER_HAND_GLASS_FRAG =
            shader("hand_glass.frag");
    /**
     * Eight hand_chams_ fragment files follow, one per variant, from solid through blend.
     */
    public static final Identifier SHADER_HAND_CHAMS_SOLID_FRAG =
            shader("hand_chams_solid.frag");
    public static final Identifier SHADER_HAND_CHAMS_CHROMA_FRAG =
            shader("hand_chams_chroma.frag");
    public static final Identifier SHADER_HAND_CHAMS_STRIPES_FRAG =
            shader("hand_chams_stripes.frag");
    public static final Identifier SHADER_HAND_CHAMS_GLOW_FRAG =
            shader("hand_chams_glow.frag");
    public static final Identifier SHADER_HAND_CHAMS_SNOW_FRAG =
            shader("hand_chams_snow.frag");
    public static final Identifier SHADER_HAND_CHAMS_INVERT_FRAG =
            shader("hand_chams_invert.frag");
    public static final Identifier SHADER_HAND_CHAMS_BALATRO_FRAG =
            shader("hand_chams_balatro.frag");
    public static final Identifier SHADER_HAND_CHAMS_BLEND_FRAG =
            shader("hand_chams_blend.frag");
    /**
     * The sky_ and sky_shader_ stems differ from the shader_sky_ stems used for thunder and
     * pulsar, so each constant has to keep its own exact stem.
     */
    public static final Identifier SHADER_SKY_SUN_FRAG =
            shader("sky_sun.frag");
    /**
     * Both menu background fragments share the menu_background_ stem and differ only in their last
     * word.
     */
    public static final Identifier SHADER_MENU_BACKGROUND_WAVES_FRAG =
            shader("menu_background_waves.frag");
    public static final Identifier SHADER_MENU_BACKGROUND_AURORA_FRAG =
            shader("menu_background_aurora.frag");
    public static final Identifier SHADER_SKY_SHADER_SKY_FRAG =
            shader("sky_shader_sky.frag");
    public static final Identifier SHADER_SKY_SHADER_WATER_FRAG =
            shader("sky_shader_water.frag");
    /**
     * The kill_effect_ and block_highlight_ files use the same stem-plus-variant pattern, for
     * example lovisual:shaders/kill_effect_tornado.frag.
     */
    public static final Identifier SHADER_KILL_EFFECT_PORTAL_FRAG =
            shader("kill_effect_portal.frag");
    public static final Identifier SHADER_KILL_EFFECT_TORNADO_FRAG =
            shader("kill_effect_tornado.frag");
    public static final Identifier SHADER_BLOCK_HIGHLIGHT_WATERCAUSTIC_FRAG =
            shader("block_highlight_watercaustic.frag");
    public static final Identifier SHADER_BLOCK_HIGHLIGHT_SCANLINES_FRAG =
            shader("block_highlight_scanlines.frag");
    public static final Identifier SHADER_BLOCK_HIGHLIGHT_HOLOGRAM_FRAG =
            shader("block_highlight_hologram.frag");
    /**
     * The last three constants go back to the sky_shader_ stem, which with sky_shader_sky and
     * sky_shader_water above makes five files in that family.
     */
    public static final Identifier SHADER_SKY_SHADER_NEBULA_FRAG =
            shader("sky_shader_nebula.frag");
    public static final Identifier SHADER_SKY_SHADER_CAUSTIC_FRAG =
            shader("sky_shader_caustic.frag");
    public static final Identifier SHADER_SKY_SHADER_STARRY_FRAG =
            shader("sky_shader_starry.frag");
}
