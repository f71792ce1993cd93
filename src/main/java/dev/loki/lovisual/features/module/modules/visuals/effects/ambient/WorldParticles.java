/*
 * Keeps a list of ambient particles around the player and draws them each frame. onTick drops
 * expired particles, steps the rest and spawns new ones until the list reaches the count setting;
 * onDisable empties the list so enabling again starts from nothing. onRenderWorldEngine builds the
 * colour mode and funnel tint from the settings and passes them, with a per-particle colour
 * callback, to WorldParticlesRender. Cubes mode is the case where both the funnel and bubble flags
 * are false.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.ambient;

import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.color.RGBColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.render.engine.animation.AnimatedColorModeOptions;
import dev.loki.lovisual.render.engine.animation.AnimatedRenderColors;
import dev.loki.lovisual.render.engine.color.ColorBlendMode;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/**
 * Ambient particles floating around the player: glowing sprites with wire cubes, soap bubbles or
 * tinted "funnel" eyes.
 */
@ModuleInfo(
        id = "worldparticles",
        displayName = "WorldParticles",
        category = ModuleCategory.VISUALS
)
public class WorldParticles extends Module {
    private final ModeValue mode = modeSetting("worldParticlesMode", "mode", "Cubes", "Cubes", "Bubble", "Funnel");
    private final NumberValue<Integer> count = num("worldParticlesCount", "count", 40, 5, 200);
    private final NumberValue<Float> size = num("worldParticlesSize", "size", 0.08f, 0.02f, 0.4f);
    private final NumberValue<Float> radius = num("worldParticlesRadius", "radius", 12.0f, 4.0f, 32.0f);
    private final NumberValue<Float> lifetime = num("worldParticlesLifetime", "lifetime", 6.0f, 1.0f, 20.0f);
    private final BooleanValue depthTest = bool("worldParticlesDepthTest", "depth_test", true);
    private final NumberValue<Float> lineWidth = visibleWhen(num("worldParticlesLineWidth", "line_width", 1.5f, 0.5f, 5.0f),
            () -> "Cubes".equals(mode.get()));
    private final ModeValue colorMode = modeSetting("worldParticlesColorMode", "color_mode", "Static", AnimatedColorModeOptions.OPTIONS);
    private final RGBAColorValue color = color("worldParticlesColor", "color", "#FF8AB4FF");
    /**
     * The second colour shows only when the chosen animated colour mode uses a secondary colour.
     */
    private final RGBAColorValue color2 = visibleWhen(color("worldParticlesColor2", "color2", "#FFFF7AD9"),
            () -> AnimatedRenderColors.usesSecondary(AnimatedRenderColors.modeOf(colorMode.get())));
    private final NumberValue<Integer> colorSpeed = num("worldParticlesColorSpeed", "color_speed", 10, 1, 50);
    private final RGBColorValue tint = visibleWhen(colorNoAlpha("worldParticlesTint", "tint", "#FFFFFF"), () -> "Funnel".equals(mode.get()));
    /**
     * At render time these option names are upper-cased and looked up with ColorBlendMode.valueOf,
     * so each option must match a constant name.
     */
    private final ModeValue tintMode = visibleWhen(modeSetting("worldParticlesTintMode", "tint_mode", "Original", "Original", "Colorize", "Multiply"),
            () -> "Funnel".equals(mode.get()));
    private final NumberValue<Float> tintStrength = visibleWhen(num("worldParticlesTintStrength", "tint_strength", 1.0f, 0.0f, 1.0f),
            () -> "Funnel".equals(mode.get()));

    /**
     * Changed only by onTick and onDisable and read by the render and particleCount.
     */
    private final List<WorldParticlesParticle> particles = new ArrayList<>();

    @Override
    public WorldPhase getWorldPhase() {
        return WorldPhase.END_MAIN;
    }

    @Override
    public void onDisable() {
        particles.clear();
    }

    /** Ages and moves the particles and tops them up to the count around the player. */
    @Override
    public void onTick() {
        Minecraft mc = Minecraft.getInstance();
        // The isEnabled check stops a disabled module from refilling the list that onDisable just
        // cleared.
        if (!isEnabled() || mc.player == null) return;
        // Expired particles are removed before stepping, so the refill below counts only living
        // ones.
        particles.removeIf(WorldParticlesParticle::isDead);
        particles.forEach(WorldParticlesParticle::tick);
        ThreadLocalRandom rnd = ThreadLocalRandom.current();
        float r = radius.get();
        // Lowering count removes no surplus here; the list shrinks only as particles expire.
        while (particles.size() < count.get()) {
            // x and z are uniform within ±radius of the player's feet and y runs from 0 up to half
            // the radius: radius 12 gives ±12 sideways and 0–6 up.
            Vec3 at = mc.player.position().add((rnd.nextDouble() * 2 - 1) * r, rnd.nextDouble() * r * 0.5, (rnd.nextDouble() * 2 - 1) * r);
            // Lifetime in ms is the seconds setting times 1000 times a factor in [0.6, 1.0): the
            // default 6 s gives 3600–6000 ms.
            particles.add(new WorldParticlesParticle(at, size.get(), (long) (lifetime.get() * 1000 * (0.6 + rnd.nextDouble() * 0.4))));
        }
    }

    @Override
    public void onRenderWorldEngine(Renderer3D renderer, Renderer3D depthRenderer, float tickDelta) {
        // Nothing is drawn before the first tick or after disable.
        if (particles.isEmpty()) return;
        boolean useDepth = depthTest.get();
        AnimatedRenderColors.Mode animMode = AnimatedRenderColors.modeOf(colorMode.get());
        // The tint's alpha byte is masked off, leaving just its RGB.
        WorldParticlesFunnel.Tint funnelTint = new WorldParticlesFunnel.Tint(tint.getArgb() & 0xFFFFFF,
                ColorBlendMode.valueOf(tintMode.get().toUpperCase(Locale.ROOT)), tintStrength.get());
        // With depth testing on the particles go to the pre-depth pass, otherwise to the main
        // pass.
        WorldParticlesRender.render(renderer, tickDelta, particles, useDepth,
                useDepth ? Renderer3D.DepthMode.PRE_DEPTH : Renderer3D.DepthMode.MAIN,
                "Funnel".equals(mode.get()), "Bubble".equals(mode.get()), lineWidth.get(), funnelTint,
                (particle, index) -> AnimatedRenderColors.resolve(animMode, colorSpeed.get(), index * 24,
                        color.getArgb(), color2.getArgb(), true));
    }

    int particleCount() {
        return particles.size();
    }
}
