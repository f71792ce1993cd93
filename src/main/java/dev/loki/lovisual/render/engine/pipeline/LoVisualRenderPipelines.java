/*
 * Declares every LoVisual render pipeline as a static constant and keeps them in one ordered list
 * so they can be precompiled together. Each constant is built by a factory in ScreenPipelines,
 * WorldPipelines or UiPipelines and then passed through add. add gives the pipeline a default
 * shape-clip contract, appends it to the shared list and registers it with the global pipeline
 * registry. Because all of this runs in static initializers, the first use of the class registers
 * the whole set in declaration order. precompile later walks that list and asks the GPU device to
 * compile each pipeline from shader sources in a resource manager, while all exposes the list
 * read-only and registerAddonPipeline lets other code join it.
 */
package dev.loki.lovisual.render.engine.pipeline;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.loki.lovisual.mixininterface.render.IRenderPipeline;
import dev.loki.lovisual.render.engine.pipeline.pipelines.PipelineTemplates;
import dev.loki.lovisual.render.engine.pipeline.pipelines.ScreenPipelines;
import dev.loki.lovisual.render.engine.pipeline.pipelines.UiPipelines;
import dev.loki.lovisual.render.engine.pipeline.pipelines.WorldPipelines;
import dev.loki.lovisual.render.engine.rhi.clip.ShapeClipRenderPassContract;
import dev.loki.lovisual.render.engine.rhi.pipeline.layout.RenderPipelineRegistry;
import dev.loki.lovisual.render.engine.shader.LoVisualShaderSources;
import dev.loki.lovisual.render.engine.vertex.LoVisualVertexFormats;
import dev.loki.lovisual.util.logging.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.packs.resources.ResourceManager;

/**
 * An enum with no constants, so it can never be instantiated and acts only as a holder for the
 * static pipelines and the helpers below.
 */
public enum LoVisualRenderPipelines
{
    /**
     * The lone semicolon ends the empty constant list; an enum body needs it before any fields or
     * methods can follow.
     */
    ;


    /**
     * Shared registration list read by add, all and precompile, in declaration order. It must stay
     * declared above the first constant: static initializers run top to bottom, so a constant
     * placed earlier would call add while this is still null and class initialization would fail
     * with a NullPointerException. Duplicates are not filtered, so adding the same pipeline twice
     * stores it twice and precompiles it twice.
     */
    private static final List<RenderPipeline> PIPELINES = new ArrayList<>();

    // ==== Screen ====
    public static final RenderPipeline GUI_TEXTURE_LOOKUP = add(ScreenPipelines.guiTextureLookup());

    // ==== World ====
    public static final RenderPipeline WORLD_COLORED = add(WorldPipelines.colored("world_colored", false, BlendFunction.TRANSLUCENT));
    /**
     * Line pipelines take only a name and the flag; there is no blend argument, unlike colored and
     * textured.
     */
    public static final RenderPipeline WORLD_COLORED_LINES = add(WorldPipelines.coloredLines("world_colored_lines", false));
    public static final RenderPipeline WORLD_WIDE_COLORED_LINES = add(WorldPipelines.wideLines("world_wide_colored_lines", false));
    /**
     * Same factory and blend as WORLD_COLORED; apart from the name, only the flag differs, and
     * every _depth constant in this section passes true there.
     */
    public static final RenderPipeline WORLD_COLORED_DEPTH = add(WorldPipelines.colored("world_colored_depth", true, BlendFunction.TRANSLUCENT));
    public static final RenderPipeline WORLD_TEXTURED = add(WorldPipelines.textured("world_textured", false, BlendFunction.TRANSLUCENT));
    public static final RenderPipeline WORLD_TEXTURED_DEPTH = add(WorldPipelines.textured("world_textured_depth", true, BlendFunction.TRANSLUCENT));
    /**
     * The additive variants pass PipelineTemplates.ADDITIVE where the plain ones pass
     * BlendFunction.TRANSLUCENT; everything else matches.
     */
    public static final RenderPipeline WORLD_COLORED_ADDITIVE_DEPTH = add(WorldPipelines.colored("world_colored_additive_depth", true, PipelineTemplates.ADDITIVE));
    public static final RenderPipeline WORLD_COLORED_ADDITIVE = add(WorldPipelines.colored("world_colored_additive", false, PipelineTemplates.ADDITIVE));
    // World signed-distance decals.
    public static final RenderPipeline WORLD_DECAL_SDF = add(WorldPipelines.decalSdf("world_decal_sdf", false));
    /**
     * The decal pair follows the same false/true pattern as the other plain and _depth pairs.
     */
    public static final RenderPipeline WORLD_DECAL_SDF_DEPTH = add(WorldPipelines.decalSdf("world_decal_sdf_depth", true));

    // World glyph text, plain and MSDF.
    public static final RenderPipeline WORLD_TEXT = add(WorldPipelines.worldText("world_text", false, ShaderIds.SHADER_TEXT_FRAG, false));
    public static final RenderPipeline WORLD_TEXT_DEPTH = add(WorldPipelines.worldText("world_text_depth", true, ShaderIds.SHADER_TEXT_FRAG, false));
    /**
     * The MSDF text pair differs from the plain pair in two arguments, the fragment shader and the
     * final boolean, so a new text variant has to change both together.
     */
    public static final RenderPipeline WORLD_TEXT_MSDF = add(WorldPipelines.worldText("world_text_msdf", false, ShaderIds.SHADER_TEXT_MSDF_FRAG, true));
    public static final RenderPipeline WORLD_TEXT_MSDF_DEPTH = add(WorldPipelines.worldText("world_text_msdf_depth", true, ShaderIds.SHADER_TEXT_MSDF_FRAG, true));
    public static final RenderPipeline WORLD_TEXTURED_ADDITIVE = add(WorldPipelines.textured("world_textured_additive", false, PipelineTemplates.ADDITIVE));
    /**
     * Premultiplied-alpha blending expects colour already multiplied by alpha, unlike the
     * TRANSLUCENT pipelines around it.
     */
    public static final RenderPipeline WORLD_TEXTURED_PREMULTIPLIED = add(WorldPipelines.textured("world_textured_premultiplied", false,
            BlendFunction.TRANSLUCENT_PREMULTIPLIED_ALPHA));
    /**
     * tintedTextured takes no blend argument, so its blending is fixed inside the factory rather
     * than chosen here.
     */
    public static final RenderPipeline WORLD_TEXTURED_TINT_ADDITIVE = add(WorldPipelines.tintedTextured("world_textured_tint_additive", false));
    public static final RenderPipeline WORLD_TEXTURED_ADDITIVE_DEPTH = add(WorldPipelines.textured("world_textured_additive_depth", true, PipelineTemplates.ADDITIVE));

    // Depth-tested line variants.
    public static final RenderPipeline WORLD_COLORED_LINES_DEPTH = add(WorldPipelines.coloredLines("world_colored_lines_depth", true));
    public static final RenderPipeline WORLD_WIDE_COLORED_LINES_DEPTH = add(WorldPipelines.wideLines("world_wide_colored_lines_depth", true));
    // Liquid-blend variants.
    public static final RenderPipeline WORLD_COLORED_LIQUID_BLEND = add(WorldPipelines.colored("world_colored_liquid_blend", true, BlendFunction.TRANSLUCENT));
    public static final RenderPipeline WORLD_COLORED_LINES_LIQUID_BLEND = add(WorldPipelines.coloredLines("world_colored_lines_liquid_blend", true));
    public static final RenderPipeline WORLD_WIDE_COLORED_LINES_LIQUID_BLEND = add(WorldPipelines.wideLines("world_wide_colored_lines_liquid_blend", true));
    public static final RenderPipeline WORLD_TEXTURED_LIQUID_BLEND = add(WorldPipelines.textured("world_textured_liquid_blend", true, BlendFunction.TRANSLUCENT));
    public static final RenderPipeline WORLD_TEXTURED_ADDITIVE_LIQUID_BLEND = add(WorldPipelines.textured("world_textured_additive_liquid_blend", true, PipelineTemplates.ADDITIVE));

    // Liquid-ignore variants.
    public static final RenderPipeline WORLD_COLORED_LIQUID_IGNORE = add(WorldPipelines.colored("world_colored_liquid_ignore", true, BlendFunction.TRANSLUCENT));
    public static final RenderPipeline WORLD_COLORED_LINES_LIQUID_IGNORE = add(WorldPipelines.coloredLines("world_colored_lines_liquid_ignore", true));
    public static final RenderPipeline WORLD_WIDE_COLORED_LINES_LIQUID_IGNORE = add(WorldPipelines.wideLines("world_wide_colored_lines_liquid_ignore", true));
    public static final RenderPipeline WORLD_TEXTURED_ADDITIVE_LIQUID_IGNORE = add(WorldPipelines.textured("world_textured_additive_liquid_ignore", true, PipelineTemplates.ADDITIVE));
    public static final RenderPipeline WORLD_TEXTURED_TINT_ADDITIVE_LIQUID_IGNORE = add(WorldPipelines.tintedTextured("world_textured_tint_additive_liquid_ignore", true));
    public static final RenderPipeline WORLD_TEXTURED_LIQUID_IGNORE = add(WorldPipelines.textured("world_textured_liquid_ignore", true, BlendFunction.TRANSLUCENT));

    // ==== UI ====
    // UI pipelines get the WHEN_ACTIVE shape-clip contract in declareDefaultShapeClipContract.
    public static final RenderPipeline UI_COLORED = add(UiPipelines.colored("ui_colored", PrimitiveTopology.TRIANGLES));
    public static final RenderPipeline UI_COLORED_LINES = add(UiPipelines.colored("ui_colored_lines", PrimitiveTopology.DEBUG_LINES));
    // UI textured: u_Texture sampler.
    public static final RenderPipeline UI_TEXTURED = add(UiPipelines.textured("ui_textured",
            ShaderIds.SHADER_POS_TEX_COLOR_VERT,
            ShaderIds.SHADER_POS_TEX_COLOR_FRAG,
            BlendFunction.TRANSLUCENT,
            true,
            null,
            "u_Texture"));
    /**
     * Passes the MsdfText uniform block where UI_TEXTURED passes null, and swaps in the SVG MSDF
     * fragment shader; the vertex shader and sampler stay the same.
     */
    public static final RenderPipeline UI_SVG_MSDF = add(UiPipelines.textured("ui_svg_msdf",
            ShaderIds.SHADER_POS_TEX_COLOR_VERT,
            ShaderIds.SHADER_SVG_MSDF_FRAG,
            BlendFunction.TRANSLUCENT,
            true,
            "MsdfText",
            "u_Texture"));
    // UI additive textured.
    public static final RenderPipeline UI_TEXTURED_ADDITIVE = add(UiPipelines.textured("ui_textured_additive",
            ShaderIds.SHADER_POS_TEX_COLOR_VERT,
            ShaderIds.SHADER_POS_TEX_COLOR_FRAG,
            PipelineTemplates.ADDITIVE,
            true,
            null,
            "u_Texture"));
    // UI glyph text, plain and MSDF.
    public static final RenderPipeline UI_TEXT = add(UiPipelines.textured("ui_text",
            ShaderIds.SHADER_TEXT_VERT,
            ShaderIds.SHADER_TEXT_FRAG,
            BlendFunction.TRANSLUCENT,
            true,
            null,
            "u_Texture"));
    /**
     * Same vertex shader as UI_TEXT; the MSDF fragment shader and the MsdfText block are the only
     * changes.
     */
    public static final RenderPipeline UI_TEXT_MSDF = add(UiPipelines.textured("ui_text_msdf",
            ShaderIds.SHADER_TEXT_VERT,
            ShaderIds.SHADER_TEXT_MSDF_FRAG,
            BlendFunction.TRANSLUCENT,
            true,
            "MsdfText",
            "u_Texture"));
    /**
     * The liquid-glass text pair follows the same rule as the world text pair: the MSDF variant
     * changes both the fragment shader and the boolean to true.
     */
    public static final RenderPipeline UI_TEXT_LIQUID_GLASS = add(UiPipelines.textLiquidGlass("ui_text_liquid_glass", ShaderIds.SHADER_TEXT_LIQUID_GLASS_FRAG, false));
    public static final RenderPipeline UI_TEXT_LIQUID_GLASS_MSDF = add(UiPipelines.textLiquidGlass("ui_text_liquid_glass_msdf", ShaderIds.SHADER_TEXT_LIQUID_GLASS_MSDF_FRAG, true));
    // UI blur: u_Texture sampler, UIBlur uniform block.
    public static final RenderPipeline UI_BLUR = add(UiPipelines.textured("ui_blur",
            ShaderIds.SHADER_POS_TEX_COLOR_VERT,
            ShaderIds.SHADER_UI_BLUR_FRAG,
            BlendFunction.TRANSLUCENT,
            false,
            "UIBlur",
            "u_Texture"));
    /**
     * Although it sits under the UI heading, it is built by ScreenPipelines.screen, and whether it
     * gets the WHEN_ACTIVE contract depends only on its location path, not on where it is declared
     * here.
     */
    public static final RenderPipeline MENU_BACKGROUND_WAVES = add(ScreenPipelines.screen("menu_background_waves", ShaderIds.SHADER_MENU_BACKGROUND_WAVES_FRAG, "MenuBackground"));

    /**
     * The sky, water and caustic passes share the SkyShader uniform block, so any change to that
     * block's layout affects all three fragment shaders.
     */
    public static final RenderPipeline SKY_SHADER_SKY = add(ScreenPipelines.screen("sky_shader_sky", ShaderIds.SHADER_SKY_SHADER_SKY_FRAG, "SkyShader"));
    public static final RenderPipeline SKY_SHADER_WATER = add(ScreenPipelines.screen("sky_shader_water", ShaderIds.SHADER_SKY_SHADER_WATER_FRAG, "SkyShader"));
    public static final RenderPipeline SKY_SHADER_CAUSTIC = add(ScreenPipelines.screen("sky_shader_caustic", ShaderIds.SHADER_SKY_SHADER_CAUSTIC_FRAG, "SkyShader"));
    // Nebula uses its own SkyShaderData uniform block.
    public static final RenderPipeline SKY_SHADER_NEBULA = add(ScreenPipelines.screen("sky_shader_nebula", ShaderIds.SHADER_SKY_SHADER_NEBULA_FRAG, "SkyShaderData"));
    /**
     * The starry preset has its own SkyShaderStarry block, so it does not share a layout with the
     * other SkyShader passes.
     */
    public static final RenderPipeline SKY_SHADER_STARRY = add(ScreenPipelines.screen("sky_shader_starry", ShaderIds.SHADER_SKY_SHADER_STARRY_FRAG, "SkyShaderStarry"));
    public static final RenderPipeline MENU_BACKGROUND_AURORA = add(ScreenPipelines.screen("menu_background_aurora", ShaderIds.SHADER_MENU_BACKGROUND_AURORA_FRAG, "MenuBackground"));

    // Screen post-processing passes.
    public static final RenderPipeline DAMAGE_TINT = add(ScreenPipelines.screen("damage_tint",
            ShaderIds.SHADER_DAMAGE_TINT_FRAG, "PostProcess", "u_Texture"));
    /**
     * Two samplers are passed in this order: the scene as u_Texture and a lookup table as u_Lut.
     */
    public static final RenderPipeline POST_FX = add(ScreenPipelines.screen("post_fx",
            ShaderIds.SHADER_POST_FX_FRAG, "PostFX", "u_Texture", "u_Lut"));
    /**
     * u_PreviousColor is a second sampler beside the current colour in u_Texture.
     */
    public static final RenderPipeline MOTION_BLUR = add(ScreenPipelines.screen("motion_blur",
            ShaderIds.SHADER_MOTION_BLUR_FRAG, "MotionBlur", "u_Texture", "u_PreviousColor"));
    public static final RenderPipeline GOD_RAYS = add(ScreenPipelines.screen("godrays",
            ShaderIds.SHADER_GOD_RAYS_FRAG, "GodRays", "u_Texture", "u_MainDepth"));
    /**
     * Seven samplers are declared in this order, the colour texture followed by six depth
     * textures; each must match a sampler name in the depth-of-field fragment shader.
     */
    public static final RenderPipeline DEPTH_OF_FIELD = add(ScreenPipelines.screen("depth_of_field",
            ShaderIds.SHADER_DEPTH_OF_FIELD_FRAG, "DepthOfField",
            "u_Texture", "u_MainDepth", "u_TranslucentDepth",
            "u_ItemEntityDepth", "u_ParticlesDepth", "u_WeatherDepth", "u_CloudsDepth"));
    /**
     * Like GOD_RAYS, this samples both colour and u_MainDepth.
     */
    public static final RenderPipeline WET_SURFACE = add(ScreenPipelines.screen("wet_surface",
            ShaderIds.SHADER_WET_SURFACE_FRAG, "WetSurface", "u_Texture", "u_MainDepth"));
    public static final RenderPipeline HEAT_FX = add(ScreenPipelines.screen("heat_fx",
            ShaderIds.SHADER_HEAT_FX_FRAG, "Heat", "u_Texture"));

    // ShaderESP post-composite passes.
    public static final RenderPipeline SHADER_ESP_GRADIENT = add(ScreenPipelines.screen("shader_esp_gradient",
            ShaderIds.SHADER_ESP_GRADIENT_FRAG, "ShaderEspGradient", "u_Texture"));
    /**
     * The shadow pass uses the ShaderEspBlur block and adds a u_Mask sampler, while the gradient
     * and smoke passes sample only u_Texture.
     */
    public static final RenderPipeline SHADER_ESP_SHADOW = add(ScreenPipelines.screen("shader_esp_shadow",
            ShaderIds.SHADER_ESP_SHADOW_FRAG, "ShaderEspBlur", "u_Texture", "u_Mask"));
    public static final RenderPipeline SHADER_ESP_SMOKE = add(ScreenPipelines.screen("shader_esp_smoke",
            ShaderIds.SHADER_ESP_SMOKE_FRAG, "ShaderEspSmoke", "u_Texture"));

    // Sun disc.
    public static final RenderPipeline WORLD_SKY_SUN = add(WorldPipelines.skySun("world_sky_sun"));
    // Kill-effect beams.
    public static final RenderPipeline WORLD_KILL_EFFECT_PORTAL = add(WorldPipelines.killEffectBeam("world_kill_effect_portal",
            ShaderIds.SHADER_KILL_EFFECT_PORTAL_FRAG));
    /**
     * Both kill-effect beams use the same factory and differ only in name and fragment shader.
     */
    public static final RenderPipeline WORLD_KILL_EFFECT_TORNADO = add(WorldPipelines.killEffectBeam("world_kill_effect_tornado",
            ShaderIds.SHADER_KILL_EFFECT_TORNADO_FRAG));
    // Block highlight overlays.
    public static final RenderPipeline WORLD_BLOCK_HIGHLIGHT_WATERCAUSTIC = add(WorldPipelines.waterHighlight("world_block_highlight_watercaustic", ShaderIds.SHADER_BLOCK_HIGHLIGHT_WATERCAUSTIC_FRAG));
    /**
     * The three block-highlight overlays all go through waterHighlight, so they share its setup
     * and differ only in fragment shader.
     */
    public static final RenderPipeline WORLD_BLOCK_HIGHLIGHT_SCANLINES = add(WorldPipelines.waterHighlight("world_block_highlight_scanlines", ShaderIds.SHADER_BLOCK_HIGHLIGHT_SCANLINES_FRAG));
    public static final RenderPipeline WORLD_BLOCK_HIGHLIGHT_HOLOGRAM = add(WorldPipelines.waterHighlight("world_block_highlight_hologram", ShaderIds.SHADER_BLOCK_HIGHLIGHT_HOLOGRAM_FRAG));
    // Portal-rift screen pass.
    public static final RenderPipeline PORTAL_RIFT = add(ScreenPipelines.screen("portal_rift",
            ShaderIds.SHADER_PORTAL_RIFT_FRAG, "Heat", "u_Texture"));
    // Full-screen sleep overlay.
    public static final RenderPipeline SLEEP_OVERLAY = add(ScreenPipelines.screen("sleep_overlay",
            ShaderIds.SHADER_SLEEP_OVERLAY_FRAG, "PostProcess", "u_Texture"));

    // Hand-effect pipelines.
    public static final RenderPipeline HAND_GLASS = add(ScreenPipelines.handEffect("hand_glass",
            ShaderIds.SHADER_HAND_GLASS_FRAG, "HandGlass"));
    /**
     * Each plain hand effect pairs its fragment shader with a block of its own name.
     */
    public static final RenderPipeline HAND_SMOKE = add(ScreenPipelines.handEffect("hand_smoke",
            ShaderIds.SHADER_HAND_SMOKE_FRAG, "HandSmoke"));
    public static final RenderPipeline HAND_METALLIC = add(ScreenPipelines.handEffect("hand_metallic",
            ShaderIds.SHADER_HAND_METALLIC_FRAG, "HandMetallic"));
    public static final RenderPipeline HAND_NOISE = add(ScreenPipelines.handEffect("hand_noise",
            ShaderIds.SHADER_HAND_NOISE_FRAG, "HandNoise"));
    // Hand chams variants; all but hand_chams_blend use the HandChams uniform block.
    public static final RenderPipeline HAND_CHAMS_SOLID = add(ScreenPipelines.handEffect("hand_chams_solid",
            ShaderIds.SHADER_HAND_CHAMS_SOLID_FRAG, "HandChams"));
    /**
     * The chams variants from here to HAND_CHAMS_BALATRO share the HandChams block.
     */
    public static final RenderPipeline HAND_CHAMS_CHROMA = add(ScreenPipelines.handEffect("hand_chams_chroma",
            ShaderIds.SHADER_HAND_CHAMS_CHROMA_FRAG, "HandChams"));
    public static final RenderPipeline HAND_CHAMS_STRIPES = add(ScreenPipelines.handEffect("hand_chams_stripes",
            ShaderIds.SHADER_HAND_CHAMS_STRIPES_FRAG, "HandChams"));
    public static final RenderPipeline HAND_CHAMS_GLOW = add(ScreenPipelines.handEffect("hand_chams_glow",
            ShaderIds.SHADER_HAND_CHAMS_GLOW_FRAG, "HandChams"));
    public static final RenderPipeline HAND_CHAMS_SNOW = add(ScreenPipelines.handEffect("hand_chams_snow",
            ShaderIds.SHADER_HAND_CHAMS_SNOW_FRAG, "HandChams"));
    public static final RenderPipeline HAND_CHAMS_INVERT = add(ScreenPipelines.handEffect("hand_chams_invert",
            ShaderIds.SHADER_HAND_CHAMS_INVERT_FRAG, "HandChams"));
    public static final RenderPipeline HAND_CHAMS_BALATRO = add(ScreenPipelines.handEffect("hand_chams_balatro",
            ShaderIds.SHADER_HAND_CHAMS_BALATRO_FRAG, "HandChams"));
    /**
     * handBlendEffect takes no uniform block argument, which is why this chams variant is the one
     * outside the HandChams group.
     */
    public static final RenderPipeline HAND_CHAMS_BLEND = add(ScreenPipelines.handBlendEffect("hand_chams_blend",
            ShaderIds.SHADER_HAND_CHAMS_BLEND_FRAG));

    // ==== World skybox ====
    // Textured skybox with fog.
    public static final RenderPipeline WORLD_SKYBOX_TEXTURED_FOG = add(
            WorldPipelines.texturedSkyboxFog("world_skybox_textured_fog",
                    ShaderIds.SHADER_POS_TEX_COLOR_SKY_FOG_FRAG,
                    BlendFunction.TRANSLUCENT));
    // Textured skybox with fog, additive blend.
    public static final RenderPipeline WORLD_SKYBOX_TEXTURED_FOG_ADDITIVE = add(
            WorldPipelines.texturedSkyboxFog("world_skybox_textured_fog_additive",
                    ShaderIds.SHADER_POS_TEX_COLOR_SKY_FOG_ADDITIVE_FRAG,
                    PipelineTemplates.ADDITIVE));

    // Procedural skybox shader.
    public static final RenderPipeline WORLD_REIMAGINED_SKYBOX_SHADER = add(
            WorldPipelines.proceduralSkyboxFog("world_reimagined_skybox_shader",
                    ShaderIds.SHADER_REIMAGINED_SKYBOX_FRAG));

    // ShaderSky presets, sharing the ShaderSky uniform block.
    public static final RenderPipeline WORLD_SHADER_SKY_THUNDER = add(
            ScreenPipelines.screen("world_shader_sky_thunder",
                    ShaderIds.SHADER_SHADER_SKY_THUNDER_FRAG, "ShaderSky"));
    /**
     * Both ShaderSky presets are screen passes that share the ShaderSky block, just like the
     * SkyShader group above.
     */
    public static final RenderPipeline WORLD_SHADER_SKY_PULSAR = add(
            ScreenPipelines.screen("world_shader_sky_pulsar",
                    ShaderIds.SHADER_SHADER_SKY_PULSAR_FRAG, "ShaderSky"));

    // ==== UI rect batches ====
    public static final RenderPipeline UI_CIRCLE_BATCH = add(UiPipelines.batch("ui_circle_batch",
            LoVisualVertexFormats.POS2_LOCAL_COLOR_RECT_PARAMS,
            ShaderIds.SHADER_POS_LOCAL_COLOR_RECT_PARAMS_VERT,
            ShaderIds.SHADER_CIRCLE_BATCH_FRAG,
            BlendFunction.TRANSLUCENT, true));
    /**
     * Each batch pairs a vertex format with the vertex shader of the same suffix: PARAMS with
     * PARAMS, PARAMS2 with PARAMS2, and PARAMS5 with PARAMS5.
     */
    public static final RenderPipeline UI_ARC_BATCH = add(UiPipelines.batch("ui_arc_batch",
            LoVisualVertexFormats.POS2_LOCAL_COLOR_RECT_PARAMS2,
            ShaderIds.SHADER_POS_LOCAL_COLOR_RECT_PARAMS2_VERT,
            ShaderIds.SHADER_ARC_BATCH_FRAG,
            BlendFunction.TRANSLUCENT, true));
    /**
     * The one PARAMS5 batch that uses the GENERIC variant of the PARAMS5 vertex shader instead of
     * the plain one.
     */
    public static final RenderPipeline UI_ORBIZ_RING_BATCH = add(UiPipelines.batch("ui_orbiz_ring_batch",
            LoVisualVertexFormats.POS2_LOCAL_COLOR_RECT_PARAMS5,
            ShaderIds.SHADER_POS_LOCAL_COLOR_RECT_PARAMS5_GENERIC_VERT,
            ShaderIds.SHADER_ORBIZ_RING_BATCH_FRAG,
            BlendFunction.TRANSLUCENT, true));
    public static final RenderPipeline UI_ROUNDED_BATCH = add(UiPipelines.batch("ui_rounded_batch",
            LoVisualVertexFormats.POS2_LOCAL_COLOR_RECT_PARAMS,
            ShaderIds.SHADER_POS_LOCAL_COLOR_RECT_PARAMS_VERT,
            ShaderIds.SHADER_ROUNDED_RECT_BATCH_FRAG,
            BlendFunction.TRANSLUCENT, true));
    /**
     * The PARAMS5 batches give each vertex the widest parameter layout among these formats.
     */
    public static final RenderPipeline UI_ROUNDED_FILL_SMOKE_BATCH = add(UiPipelines.batch("ui_rounded_fill_smoke_batch",
            LoVisualVertexFormats.POS2_LOCAL_COLOR_RECT_PARAMS5,
            ShaderIds.SHADER_POS_LOCAL_COLOR_RECT_PARAMS5_VERT,
            ShaderIds.SHADER_UI_ROUNDED_FILL_SMOKE_BATCH_FRAG,
            BlendFunction.TRANSLUCENT, true));
    public static final RenderPipeline UI_THEME_BACKDROP_BATCH = add(UiPipelines.batch("ui_theme_backdrop_batch",
            LoVisualVertexFormats.POS2_LOCAL_COLOR_RECT_PARAMS5,
            ShaderIds.SHADER_POS_LOCAL_COLOR_RECT_PARAMS5_VERT,
            ShaderIds.SHADER_UI_THEME_BACKDROP_BATCH_FRAG,
            BlendFunction.TRANSLUCENT, true));
    public static final RenderPipeline UI_ROUNDED_STROKE_BATCH = add(UiPipelines.batch("ui_rounded_stroke_batch",
            LoVisualVertexFormats.POS2_LOCAL_COLOR_RECT_PARAMS,
            ShaderIds.SHADER_POS_LOCAL_COLOR_RECT_PARAMS_VERT,
            ShaderIds.SHADER_ROUNDED_RECT_STROKE_BATCH_FRAG,
            BlendFunction.TRANSLUCENT, true));
    public static final RenderPipeline UI_ROUNDED_STROKE_ANGULAR_BATCH = add(UiPipelines.batch("ui_rounded_stroke_angular_batch",
            LoVisualVertexFormats.POS2_LOCAL_COLOR_RECT_PARAMS2,
            ShaderIds.SHADER_POS_LOCAL_COLOR_RECT_PARAMS2_VERT,
            ShaderIds.SHADER_ROUNDED_RECT_STROKE_ANGULAR_BATCH_FRAG,
            BlendFunction.TRANSLUCENT, true));
    public static final RenderPipeline UI_CHAMFERED_BATCH = add(UiPipelines.batch("ui_chamfered_batch",
            LoVisualVertexFormats.POS2_LOCAL_COLOR_RECT_PARAMS2,
            ShaderIds.SHADER_POS_LOCAL_COLOR_RECT_PARAMS2_VERT,
            ShaderIds.SHADER_CHAMFERED_RECT_BATCH_FRAG,
            BlendFunction.TRANSLUCENT, true));
    public static final RenderPipeline UI_SHAPE_BATCH = add(UiPipelines.batch("ui_shape_batch",
            LoVisualVertexFormats.POS2_LOCAL_COLOR_RECT_PARAMS5,
            ShaderIds.SHADER_POS_LOCAL_COLOR_RECT_PARAMS5_VERT,
            ShaderIds.SHADER_UI_SHAPE_BATCH_FRAG,
            BlendFunction.TRANSLUCENT, true));
    public static final RenderPipeline UI_CHAMFERED_STROKE_BATCH = add(UiPipelines.batch("ui_chamfered_stroke_batch",
            LoVisualVertexFormats.POS2_LOCAL_COLOR_RECT_PARAMS2,
            ShaderIds.SHADER_POS_LOCAL_COLOR_RECT_PARAMS2_VERT,
            ShaderIds.SHADER_CHAMFERED_RECT_STROKE_BATCH_FRAG,
            BlendFunction.TRANSLUCENT, true));
    public static final RenderPipeline UI_ROUNDED_STROKE_CORNERS_BATCH = add(UiPipelines.batch("ui_rounded_stroke_corners_batch",
            LoVisualVertexFormats.POS2_LOCAL_COLOR_RECT_PARAMS2,
            ShaderIds.SHADER_POS_LOCAL_COLOR_RECT_PARAMS2_VERT,
            ShaderIds.SHADER_ROUNDED_RECT_STROKE_CORNERS_BATCH_FRAG,
            BlendFunction.TRANSLUCENT, true));
    public static final RenderPipeline UI_ROUNDED_CORNERS_BATCH = add(UiPipelines.batch("ui_rounded_corners_batch",
            LoVisualVertexFormats.POS2_LOCAL_COLOR_RECT_PARAMS2,
            ShaderIds.SHADER_POS_LOCAL_COLOR_RECT_PARAMS2_VERT,
            ShaderIds.SHADER_ROUNDED_RECT_CORNERS_BATCH_FRAG,
            BlendFunction.TRANSLUCENT, true));
    /**
     * Glow and radial glow are the batches that use ADDITIVE blending; the other shape batches use
     * TRANSLUCENT.
     */
    public static final RenderPipeline UI_ROUNDED_GLOW_BATCH = add(UiPipelines.batch("ui_rounded_glow_batch",
            LoVisualVertexFormats.POS2_LOCAL_COLOR_RECT_PARAMS,
            ShaderIds.SHADER_POS_LOCAL_COLOR_RECT_PARAMS_VERT,
            ShaderIds.SHADER_ROUNDED_RECT_GLOW_BATCH_FRAG,
            PipelineTemplates.ADDITIVE, true));
    public static final RenderPipeline UI_ROUNDED_SHADOW_BATCH = add(UiPipelines.batch("ui_rounded_shadow_batch",
            LoVisualVertexFormats.POS2_LOCAL_COLOR_RECT_PARAMS,
            ShaderIds.SHADER_POS_LOCAL_COLOR_RECT_PARAMS_VERT,
            ShaderIds.SHADER_ROUNDED_RECT_SHADOW_BATCH_FRAG,
            BlendFunction.TRANSLUCENT, true));
    /**
     * The soft shadow shares the plain PARAMS format and vertex shader with the rounded shadow and
     * differs only in fragment shader.
     */
    public static final RenderPipeline UI_ROUNDED_SOFT_SHADOW_BATCH = add(UiPipelines.batch("ui_rounded_soft_shadow_batch",
            LoVisualVertexFormats.POS2_LOCAL_COLOR_RECT_PARAMS,
            ShaderIds.SHADER_POS_LOCAL_COLOR_RECT_PARAMS_VERT,
            ShaderIds.SHADER_ROUNDED_RECT_SOFT_SHADOW_BATCH_FRAG,
            BlendFunction.TRANSLUCENT, true));
    public static final RenderPipeline UI_RADIAL_GLOW_BATCH = add(UiPipelines.batch("ui_radial_glow_batch",
            LoVisualVertexFormats.POS2_LOCAL_COLOR_RECT_PARAMS2,
            ShaderIds.SHADER_POS_LOCAL_COLOR_RECT_PARAMS2_VERT,
            ShaderIds.SHADER_RADIAL_GLOW_BATCH_FRAG,
            PipelineTemplates.ADDITIVE, true));

    // Textured rounded batches, sampling u_Texture.
    public static final RenderPipeline UI_ROUNDED_TEXTURED_BATCH = add(UiPipelines.batch("ui_rounded_textured_batch",
            LoVisualVertexFormats.POS2_TEXTURE_LOCAL_COLOR_RECT_PARAMS,
            ShaderIds.SHADER_POS_TEX_LOCAL_COLOR_RECT_PARAMS_VERT,
            ShaderIds.SHADER_ROUNDED_RECT_TEX_BATCH_FRAG,
            BlendFunction.TRANSLUCENT, true, "u_Texture"));
    /**
     * Identical to UI_ROUNDED_TEXTURED_BATCH except for the mask fragment shader.
     */
    public static final RenderPipeline UI_ROUNDED_TEXTURED_MASK_BATCH = add(UiPipelines.batch("ui_rounded_textured_mask_batch",
            LoVisualVertexFormats.POS2_TEXTURE_LOCAL_COLOR_RECT_PARAMS,
            ShaderIds.SHADER_POS_TEX_LOCAL_COLOR_RECT_PARAMS_VERT,
            ShaderIds.SHADER_ROUNDED_RECT_TEX_MASK_BATCH_FRAG,
            BlendFunction.TRANSLUCENT, true, "u_Texture"));

    // ==== Blur batches ====
    public static final RenderPipeline UI_BLUR_BATCH = add(UiPipelines.batch("ui_blur_batch",
            LoVisualVertexFormats.POS2_LOCAL_COLOR_RECT_PARAMS,
            ShaderIds.SHADER_POS_LOCAL_COLOR_RECT_PARAMS_VERT,
            ShaderIds.SHADER_UI_BLUR_BATCH_FRAG,
            BlendFunction.TRANSLUCENT, false, "u_Texture"));
    // Blur batch with per-corner rounding.
    public static final RenderPipeline UI_BLUR_BATCH_CORNERS = add(UiPipelines.batch("ui_blur_batch_corners",
            LoVisualVertexFormats.POS2_LOCAL_COLOR_RECT_PARAMS2,
            ShaderIds.SHADER_POS_LOCAL_COLOR_RECT_PARAMS2_VERT,
            ShaderIds.SHADER_UI_BLUR_BATCH_CORNERS_FRAG,
            BlendFunction.TRANSLUCENT, false, "u_Texture"));

    // Liquid-glass batch: samples u_Texture and u_BlurTexture.
    public static final RenderPipeline UI_LIQUID_GLASS_BATCH = add(UiPipelines.batch("ui_liquid_glass_batch",
            LoVisualVertexFormats.POS2_TEXTURE_LOCAL_COLOR_RECT_PARAMS2,
            ShaderIds.SHADER_POS_TEX_LOCAL_COLOR_RECT_PARAMS2_VERT,
            ShaderIds.SHADER_UI_LIQUID_GLASS_BATCH_FRAG,
            BlendFunction.TRANSLUCENT, false, "u_Texture", "u_BlurTexture"));

    // ==== Lifecycle ====
    // Precompiles every registered pipeline; skipped when the render system is not ready yet.
    public static void precompile(ResourceManager rm) {
        // Declared outside the try block so the loop below can use the device once it has been
        // obtained.
        GpuDevice device;
        try
        {
            // getDevice can fail before the render system is initialized; catching Throwable
            // covers errors as well as exceptions.
            device = RenderSystem.getDevice();
        }
        catch (Throwable t)
        {
            DebugLog.warn("[LoVisual] RenderSystem not ready in precompile(ResourceManager)");
            // Returns without compiling anything, and nothing in this method retries later.
            return;
        }

        // The count is taken at call time, so it includes addon pipelines registered before this
        // call but none added afterwards.
        DebugLog.renderThread("[LoVisual] Precompiling pipelines: " + PIPELINES.size());

        // Compiles in list order, which is declaration order followed by addon registrations. The
        // list must not change during this loop, or the ArrayList iterator throws
        // ConcurrentModificationException.
        for (RenderPipeline p : PIPELINES)
        {
            DebugLog.renderThread("[LoVisual] -> pipeline " + p.getLocation());
            DebugLog.renderThread("   VS = " + p.getVertexShader());
            DebugLog.renderThread("   FS = " + p.getFragmentShader());
            // Only vertex-format binding 0 is logged.
            DebugLog.renderThread("   VF = " + p.getVertexFormatBinding(0));
            DebugLog.renderThread("   MODE = " + p.getPrimitiveTopology());

            // The lambda is the shader source supplier. The device calls it with each shader id
            // and type it needs, and it reads the source through the captured resource manager.
            device.precompilePipeline(p, (id, type) -> {
                DebugLog.renderThread("[LoVisual]   loading " + type + " " + id);
                return LoVisualShaderSources.load(rm, id, type);
            });
        }

        DebugLog.renderThread("[LoVisual] Precompile finished");

    }

    /**
     * Returns a read-only view of the registration list.
     */
    public static List<RenderPipeline> all()
    {
        // Because this is a view and not a copy, pipelines added later show up in a list obtained
        // earlier, while callers cannot add or remove entries through it.
        return Collections.unmodifiableList(PIPELINES);
    }

    /**
     * Exposes the shared mesh-uniform snippet so code outside this package can build pipelines on
     * the same uniform setup.
     */
    public static RenderPipeline.Snippet meshUniforms()
    {
        return PipelineTemplates.MESH_UNIFORMS;
    }

    /**
     * Addon pipelines take the same path as the built-in constants, so they are precompiled and
     * listed by all. They get the default shape-clip contract only if they pass the namespace and
     * path checks in declareDefaultShapeClipContract.
     */
    public static RenderPipeline registerAddonPipeline(RenderPipeline pipeline)
    {
        return add(pipeline);
    }

    /**
     * Every constant and addon pipeline goes through this method, which returns the same instance
     * so it can be used directly in a field initializer.
     */
    private static RenderPipeline add(RenderPipeline pipeline)
    {
        // The contract is set before the pipeline is added to the list or the registry, so neither
        // one ever holds it without its default contract.
        declareDefaultShapeClipContract(pipeline);
        PIPELINES.add(pipeline);
        RenderPipelineRegistry.global().registerNative(pipeline);
        return pipeline;
    }

    // LoVisual UI pipelines default to WHEN_ACTIVE unless a contract was already set.
    private static void declareDefaultShapeClipContract(RenderPipeline pipeline)
    {
        // The pattern variable binds the mixin view of the pipeline. Pipelines without that
        // interface, or with no location, keep whatever contract they have.
        if (!(pipeline instanceof IRenderPipeline lovisualPipeline) ||
                pipeline.getLocation() == null)
        {
            return;
        }

        ShapeClipRenderPassContract current = lovisualPipeline.lovisual$getShapeClipContract();
        // An explicitly set contract is never overwritten; only a pipeline still at NONE can
        // receive the default.
        if (current != ShapeClipRenderPassContract.NONE)
        {
            return;
        }

        String namespace = pipeline.getLocation().getNamespace();
        String path = pipeline.getLocation().getPath();
        // Calling equals on the literal also treats a null namespace as a mismatch, without
        // throwing.
        if (!"lovisual".equals(namespace))
        {
            return;
        }

        // For example, a location with namespace lovisual and path pipeline/ui_colored matches the
        // prefix, and pipeline/gui_texture_lookup matches the exact name. The same path under
        // another namespace, or lovisual with pipeline/world_colored, is left at NONE.
        if (path.startsWith("pipeline/ui_") || path.equals("pipeline/gui_texture_lookup"))
        {
            lovisualPipeline.lovisual$setShapeClipContract(ShapeClipRenderPassContract.WHEN_ACTIVE);
        }
    }

}
