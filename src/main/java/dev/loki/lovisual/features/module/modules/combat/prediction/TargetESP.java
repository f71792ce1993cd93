/*
 * Draws an animated marker around the entity the player is currently targeting, in one of eight
 * selectable styles. Each tick, onTick asks TargetManager for a target, hands it to the tracker
 * together with the alpha animation speed, and drops crystal and sword state when the tracker
 * reports a change or has no render target. In the world render phase after post-processing,
 * onRenderWorldEngine picks cull options by line of sight, builds an alpha-scaled palette from the
 * shared color state, and dispatches to the renderer for the selected mode. Per-mode settings are
 * shown only while their mode is selected.
 */
package dev.loki.lovisual.features.module.modules.combat.prediction;

import dev.loki.lovisual.config.common.CommonSettingSchemas;
import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.modules.combat.targetesp.TargetEspEffects;
import dev.loki.lovisual.features.module.modules.combat.targetesp.TargetEspModes;
import dev.loki.lovisual.features.module.modules.combat.targetesp.constellation.TargetEspConstellation;
import dev.loki.lovisual.features.module.modules.combat.targetesp.state.TargetEspColors;
import dev.loki.lovisual.features.module.modules.combat.targetesp.state.TargetEspTracker;
import dev.loki.lovisual.features.module.modules.combat.targetesp.sword.TargetEspSwords;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.render.engine.animation.AnimatedRenderColors;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.renderer.Renderer3DCullOptions;
import dev.loki.lovisual.render.engine.renderer.Renderer3DCulling;
import dev.loki.lovisual.util.target.TargetManager;

import java.util.function.IntFunction;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

@ModuleInfo(id = "targetesp", displayName = "TargetESP", aliases = {"target", "targetrender"}, category = ModuleCategory.COMBAT)
public class TargetESP extends dev.loki.lovisual.features.module.core.Module {
    // The mode strings are compared by exact equality in onMode and in the render switch, so a
    // name changed here must be changed in both places or that mode draws nothing and hides its
    // settings.
    private final ModeValue espMode = modeSetting("targetEspMode",
            "mode", "ghosts", "ghosts", "ring", "capture_mark", "crystals", "blackhole", "vortex", "constellation", "swords");
    private final RGBAColorValue colorValue = color("targetEspColor", "color", "#FFFF5555");
    // The visibility supplier always returns true, so color mode and speed stay visible whatever
    // else is selected.
    private final ModeValue colorMode = visibleWhen(modeSetting("targetEspColorMode",
            "color_mode", "Static", "Static", "Rainbow", "LightRainbow", "Sky", "Fade", "DoubleColor", "Analogous", "Theme"), () -> true);
    private final NumberValue<Integer> colorSpeed = visibleWhen(num("targetEspColorSpeed", "color_speed", 18, 2, 54), () -> true);
    private final NumberValue<Integer> colorPhase = num("targetEspColorPhase", "color_phase", 0, 0, 360);
    private final NumberValue<Integer> colorSpread = num("targetEspColorSpread", "color_spread", 90, -720, 720);
    // The method reference defers reading colors, which is assigned further down, until the
    // supplier is actually called.
    private final RGBAColorValue colorValue2 = visibleWhen(color("targetEspColor2", "color2", "#FF55FFFF"), this::usesSecondaryColor);
    private final BooleanValue useRelationColors = boolCommon("targetEspUseRelationColors",
            "use_relation_colors", CommonSettingSchemas.PLAYER_USE_RELATIONS, false);
    // The mix is clamped to 0 to 1 and shown only while relation colors are enabled;
    // useRelationColors::get is polled each time visibility is checked.
    private final NumberValue<Float> relationColorMix = visibleWhen(num("targetEspRelationColorMix",
            "relation_color_mix", 1.0F, 0.0F, 1.0F), useRelationColors::get);
    private final BooleanValue crosshairTargets = bool("targetEspCrosshairTargets", "crosshair_targets", true);
    // Passed to tracker.update on every tick, ranging from 2 to 10.
    private final NumberValue<Float> alphaAnimationSpeed = num("targetEspAlphaAnimationSpeed", "alpha_animation_speed", 8.0F, 2.0F, 10.0F);

    // The four ghost settings are passed positionally to renderGhosts in this same order: length,
    // factor, shaking, amplitude.
    private final NumberValue<Integer> espLength = visibleWhen(num("targetEspLength", "esp_length", 14, 1, 40), onMode("ghosts"));
    private final NumberValue<Integer> espFactor = visibleWhen(num("targetEspFactor", "esp_factor", 8, 1, 20), onMode("ghosts"));
    private final NumberValue<Float> espShaking = visibleWhen(num("targetEspShaking", "esp_shaking", 1.8F, 1.5F, 10.0F), onMode("ghosts"));
    private final NumberValue<Float> espAmplitude = visibleWhen(num("targetEspAmplitude", "esp_amplitude", 3.0F, 0.1F, 8.0F), onMode("ghosts"));
    private final NumberValue<Float> captureSpinSpeed = visibleWhen(num("targetEspCaptureSpinSpeed", "capture_spin_speed", 1.0F, 0.2F, 4.0F), onMode("capture_mark"));
    private final BooleanValue crystalHitRed = visibleWhen(bool("targetEspCrystalHitRed", "crystal_hit_red", true), onMode("crystals"));
    private final NumberValue<Float> blackholeSize = visibleWhen(num("targetEspBlackholeSize", "blackhole_size", 1.1F, 0.5F, 3.0F), onMode("blackhole"));
    private final NumberValue<Float> blackholeSpinSpeed = visibleWhen(num("targetEspBlackholeSpinSpeed", "blackhole_spin_speed", 1.0F, 0.2F, 4.0F), onMode("blackhole"));
    private final ModeValue blackholeStyle = visibleWhen(modeSetting("targetEspBlackholeStyle", "blackhole_style", "Single", "Single", "Body"), onMode("blackhole"));
    private final NumberValue<Float> vortexSpeed = visibleWhen(num("targetEspVortexSpeed", "vortex_speed", 1.2F, 0.2F, 4.0F), onMode("vortex"));

    private final NumberValue<Integer> constellationStars = visibleWhen(num("targetEspConstellationStars", "constellation_stars", 9, 3, 24), onMode("constellation"));
    private final NumberValue<Float> constellationSpeed = visibleWhen(num("targetEspConstellationSpeed", "constellation_speed", 1.0F, 0.2F, 4.0F), onMode("constellation"));
    private final NumberValue<Float> constellationOrbit = visibleWhen(num("targetEspConstellationOrbit", "constellation_orbit", 1.1F, 0.5F, 2.5F), onMode("constellation"));
    private final BooleanValue constellationLines = visibleWhen(bool("targetEspConstellationLines", "constellation_lines", true), onMode("constellation"));
    private final NumberValue<Float> constellationPointSize = visibleWhen(num("targetEspConstellationPointSize", "constellation_point_size", 0.12F, 0.05F, 0.4F), onMode("constellation"));
    private final NumberValue<Float> constellationGlow = visibleWhen(num("targetEspConstellationGlow", "constellation_glow", 1.0F, 0.0F, 2.0F), onMode("constellation"));

    // Integer speed between 600 and 8000, passed unchanged as the first tuning argument of
    // swords.render.
    private final NumberValue<Integer> swordsSpeed = visibleWhen(num("targetEspSwordsSpeed", "swords_speed", 2200, 600, 8000), onMode("swords"));
    private final NumberValue<Float> swordsRadius = visibleWhen(num("targetEspSwordsRadius", "swords_radius", 1.0F, 0.5F, 2.5F), onMode("swords"));
    private final NumberValue<Float> swordsSize = visibleWhen(num("targetEspSwordsSize", "swords_size", 1.0F, 0.3F, 2.5F), onMode("swords"));
    private final NumberValue<Float> swordsBob = visibleWhen(num("targetEspSwordsBob", "swords_bob", 0.06F, 0.0F, 0.4F), onMode("swords"));
    private final BooleanValue swordsGlow = visibleWhen(bool("targetEspSwordsGlow", "swords_glow", true), onMode("swords"));
    private final BooleanValue swordsPhysics = visibleWhen(bool("targetEspSwordsPhysics", "swords_physics", true), onMode("swords"));

    // Built from the setting objects themselves; both usesSecondaryColor and getColorArgb go
    // through this instance.
    private final TargetEspColors colors = new TargetEspColors(
            colorMode,
            colorSpeed,
            colorPhase,
            colorSpread,
            colorValue,
            colorValue2,
            useRelationColors,
            relationColorMix
    );
    // These three objects keep state across ticks and frames, and each is reset both in onDisable
    // and in onTick when the target changes.
    private final TargetEspTracker tracker = new TargetEspTracker();
    private final TargetEspCrystalRenderer crystalRenderer = new TargetEspCrystalRenderer();
    private final TargetEspSwords swords = new TargetEspSwords();

    @Override
    public void onDisable() {
        // Clearing all three here means re-enabling the module starts with no remembered target,
        // crystals or swords.
        tracker.reset();
        crystalRenderer.clear();
        swords.reset();
    }

    @Override
    public void onTick() {
        Minecraft mc = Minecraft.getInstance();
        // The target is null when the module is disabled or no world is loaded, yet it is still
        // passed to tracker.update, so the tracker sees the target disappear instead of keeping
        // the last one.
        LivingEntity target = isEnabled() && mc.level != null
                ? TargetManager.getTarget(crosshairTargets.get())
                : null;
        // If update returns true, or the tracker has no render target, crystal and sword state is
        // dropped; for example, a switch from one entity to another that update reports discards
        // crystals built around the first one.
        if (tracker.update(target, alphaAnimationSpeed.get()) || tracker.renderTarget() == null) {
            crystalRenderer.clear();
            swords.reset();
        }
        // This early return sits after the tracker update so that clearing state still happens
        // while disabled or out of a world.
        if (!isEnabled() || mc.level == null) {
            return;
        }
        // The capture speed scale lives in TargetEspModes rather than this instance, so it is
        // rewritten every tick and falls back to 1.0 whenever another mode is selected.
        TargetEspModes.setCaptureSpeedScale(espMode.get().equals("capture_mark") ? captureSpinSpeed.get() : 1.0F);
        // Mode animation advances only while the tracker reports the marker as visible.
        if (tracker.isVisible()) {
            TargetEspModes.tickTargetEsp();
        }
    }

    @Override
    public WorldPhase getWorldPhase() {
        // Rendering is scheduled after post-processing.
        return WorldPhase.AFTER_POST_PROCESS;
    }

    @Override
    public void onRenderWorldEngine(Renderer3D renderer, Renderer3D depthRenderer, float partialTick) {
        // The target is read before the enabled and visibility checks, and the same value is used
        // for culling and drawing in this frame.
        LivingEntity target = tracker.renderTarget();
        if (!isEnabled() || !tracker.isVisible()) {
            return;
        }
        // The cull options depend on whether the player can see the target; see
        // resolveCullOptions.
        if (!Renderer3DCulling.shouldRender(target, partialTick, resolveCullOptions(target))) {
            return;
        }
        float alpha = tracker.alpha();
        // Each palette entry is the color for that index with its alpha scaled by the tracker
        // alpha; the crystal renderer instead receives the unscaled getColorArgb and the alpha as
        // separate arguments.
        IntFunction<Integer> palette = index -> AnimatedRenderColors.scaleAlpha(getColorArgb(index), alpha);
        switch (espMode.get()) {
            case "ring" -> TargetEspModes.drawOldTargetEsp(renderer, target, partialTick, palette);
            case "ghosts" -> TargetEspEffects.renderGhosts(renderer, espLength.get(), espFactor.get(), espShaking.get(),
                    espAmplitude.get(), target, partialTick, palette);
            case "capture_mark" -> TargetEspModes.renderCaptureMark(renderer, target, partialTick, palette);
            case "crystals" -> crystalRenderer.render(renderer, target, partialTick, crystalHitRed.get(), alpha, this::getColorArgb);
            case "blackhole" -> TargetEspEffects.renderBlackhole(renderer, target, partialTick, palette,
                    blackholeSize.get(), blackholeSpinSpeed.get(), alpha, blackholeStyle.get());
            case "vortex" -> TargetEspModes.renderVortex(renderer, target, partialTick, palette, vortexSpeed.get());
            case "constellation" -> TargetEspConstellation.render(renderer, target, partialTick, palette,
                    constellationStars.get(), constellationSpeed.get(), constellationOrbit.get(), constellationLines.get(),
                    constellationPointSize.get(), constellationGlow.get());
            case "swords" -> swords.render(renderer, target, partialTick, palette,
                    swordsSpeed.get(), swordsRadius.get(), swordsSize.get(), swordsBob.get(), swordsGlow.get(), swordsPhysics.get());
            // Any unmatched mode string renders nothing.
            default -> {
            }
        }
    }

    private Renderer3DCullOptions resolveCullOptions(LivingEntity target) {
        Minecraft mc = Minecraft.getInstance();
        // With no local player the target counts as visible and gets SMART_TARGET; FRUSTUM_LOOK is
        // used only when a player exists and has no line of sight to the target.
        boolean visible = mc.player == null || mc.player.hasLineOfSight(target);
        return visible ? Renderer3DCullOptions.SMART_TARGET : Renderer3DCullOptions.FRUSTUM_LOOK;
    }

    private Supplier<Boolean> onMode(String mode) {
        // The comparison runs on each call, so visibility follows whatever mode is selected at
        // that moment.
        return () -> mode.equals(espMode.get());
    }

    private boolean usesSecondaryColor() {
        return colors.usesSecondary();
    }

    private int getColorArgb(int index) {
        // The tracker's current render target is passed so that relation-based coloring, when
        // enabled, applies to the entity being drawn.
        return colors.argb(index, tracker.renderTarget());
    }
}
