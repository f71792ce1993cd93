/*
 * Client-side visual module that finds nearby living entities that have just died and plays one
 * kill effect per death, chosen by the mode setting. Every tick, onTick scans a 128-block box
 * around the player and records each newly dead entity's id in the handled map so that it fires
 * only once. It then passes the death to handleKill, which routes it to one helper. It also ticks
 * the helpers so that their effects expire. onRenderWorldEngine draws the helpers' effects, and
 * onDisable clears the helpers and the handled map.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.hits;

import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.modules.visuals.effects.hits.blood.BloodKillHelper;
import dev.loki.lovisual.features.module.modules.visuals.effects.hits.death.DeathEffectHelper;
import dev.loki.lovisual.features.module.modules.visuals.effects.hits.effects.FallingLavaHelper;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.util.time.GameClock;
import dev.loki.lovisual.util.wav.engine.CustomSoundEngine;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

@ModuleInfo(id = "killeffect", displayName = "KillEffect", category = ModuleCategory.VISUALS)
public class KillEffect extends DeathEffectSettings {
    /**
     * Sound asset played on a kill in Orthodox mode when play_sound is on.
     */
    private static final Identifier ORTHODOX_SOUND = Identifier.fromNamespaceAndPath("lovisual", "sounds/misc/orthodox.wav");

    /**
     * The mode string drives both handleKill and rendering. Names not matched by a string check in
     * handleKill get an effect only if DeathEffectHelper.handles accepts them.
     */
    private final ModeValue mode = modeSetting("killEffectMode", "mode", "Orthodox", "Orthodox", "FallingLava", "EmbersArc", "Lightning", "Portal", "Tornado", "Blood", "Shatter", "Ascend", "Explosion", "Disintegrate");
    private final NumberValue<Integer> ySpeed = visibleWhen(num("killEffectYSpeed", "y_speed", 0, -10, 10), () -> isMode("Orthodox"));
    private final BooleanValue playSound = visibleWhen(bool("killEffectPlaySound", "play_sound", true), () -> isMode("Orthodox"));
    private final NumberValue<Double> soundVolume = visibleWhen(num("killEffectSoundVolume", "sound_volume", 1.0d, 0.0d, 2.0d), () -> isMode("Orthodox") && playSound.get());
    /**
     * Shown for Orthodox, Lightning, Portal and Tornado, or when customBlastColor() is true.
     */
    private final RGBAColorValue color = visibleWhen(color("killEffectColor", "color", "#FFFF9600"), this::usesColorSetting);
    private final BooleanValue mobs = bool("killEffectMobs", "mobs", false);
    private final NumberValue<Float> beamIntensity = visibleWhen(num("killEffectBeamIntensity", "beam_intensity", 1.2f, 0.2f, 3.0f), this::usesBeamSettings);
    private final NumberValue<Float> beamSize = visibleWhen(num("killEffectBeamSize", "beam_size", 2.0f, 0.5f, 5.0f), this::usesBeamSettings);
    private final RGBAColorValue bloodColor = visibleWhen(color("killEffectBloodColor", "blood_color", "#FF8A0303"), () -> isMode("Blood"));
    private final ModeValue bloodStyle = visibleWhen(modeSetting("killEffectBloodStyle", "blood_style", "Burst", "Burst", "Fountain", "Ring", "Spray"), () -> isMode("Blood"));
    private final NumberValue<Integer> bloodAmount = visibleWhen(num("killEffectBloodAmount", "blood_amount", 70, 10, 250), () -> isMode("Blood"));
    private final NumberValue<Float> bloodPower = visibleWhen(num("killEffectBloodPower", "blood_power", 1.0f, 0.3f, 2.5f), () -> isMode("Blood"));
    private final NumberValue<Float> bloodSize = visibleWhen(num("killEffectBloodSize", "blood_size", 1.0f, 0.3f, 3.0f), () -> isMode("Blood"));
    private final NumberValue<Float> bloodTime = visibleWhen(num("killEffectBloodTime", "blood_time", 6.0f, 1.0f, 30.0f), () -> isMode("Blood"));
    /**
     * Maps entity id to the time its death was first handled, so that a dead entity that stays in
     * the level does not trigger on every tick. Entries are dropped after 6000 ms, after which the
     * same id can trigger again.
     */
    private final Map<Integer, Long> handled = new HashMap<>();
    private final KillOrthodoxHelper orthodoxHelper = new KillOrthodoxHelper();
    private final KillEmberHelper emberHelper = new KillEmberHelper();
    private final KillLightningHelper lightningHelper = new KillLightningHelper();
    private final KillBeamHelper beamHelper = new KillBeamHelper();
    private final BloodKillHelper bloodHelper = new BloodKillHelper();
    private final DeathEffectHelper deathHelper = new DeathEffectHelper();

    @Override
    protected String currentMode() {
        return mode.get();
    }

    private boolean usesColorSetting() {
        return isMode("Orthodox") || isMode("Lightning") || usesBeamSettings() || customBlastColor();
    }

    private boolean usesBeamSettings() {
        return isMode("Portal") || isMode("Tornado");
    }

    @Override
    public WorldPhase getWorldPhase() {
        return WorldPhase.END_MAIN;
    }

    @Override
    public void onTick() {
        Minecraft mc = Minecraft.getInstance();
        // Runs only when the module is enabled and both a level and a player exist; the scan below
        // needs both.
        if (!isEnabled() || mc.level == null || mc.player == null) {
            return;
        }
        long now = GameClock.millis();
        // An id handled at 1000 ms is removed once the time passes 7000 ms.
        handled.entrySet().removeIf(e -> now - e.getValue() > 6000L);
        // Scans every LivingEntity inside the player's bounding box grown by 128 blocks on each
        // side; the predicate accepts all of them.
        for (LivingEntity entity : mc.level.getEntitiesOfClass(
                LivingEntity.class,
                mc.player.getBoundingBox().inflate(128.0),
                e -> true
        )) {
            // Only a dead entity with health at or below zero passes. The local player is always
            // skipped, and non-player mobs are skipped unless the mobs setting is on.
            if (entity == mc.player
                    || (!mobs.get() && !(entity instanceof Player))
                    || entity.isAlive()
                    || entity.getHealth() > 0.0f) {
                continue;
            }
            int id = entity.getId();
            if (handled.containsKey(id)) {
                continue;
            }
            // Records the id before dispatching, so a later tick skips this death even if its mode
            // spawns nothing.
            handled.put(id, now);
            handleKill(entity.position(), entity, now);
        }
        // Helpers are ticked whatever the current mode, so effects spawned under an earlier mode
        // still expire after a mode change.
        emberHelper.tick(mc.level);
        beamHelper.tick();
        lightningHelper.tick();
        orthodoxHelper.tick(now);
        bloodHelper.tick(mc.level, mc.player, bloodTime.get());
    }

    /**
     * Dispatches on the mode read at the moment of death, and the first match wins. Blood is
     * checked only after DeathEffectHelper.handles.
     */
    private void handleKill(Vec3 pos, LivingEntity entity, long now) {
        String current = mode.get();
        if ("Orthodox".equals(current)) {
            orthodoxHelper.add(pos, now);
            if (playSound.get()) {
                // Volume comes from the sound_volume setting (0.0 to 2.0).
                CustomSoundEngine.get().play(ORTHODOX_SOUND, soundVolume.get(), 1.0, false, true);
            }
        } else if ("FallingLava".equals(current)) {
            FallingLavaHelper.spawn(entity);
        } else if ("EmbersArc".equals(current)) {
            emberHelper.spawn(pos);
        } else if ("Lightning".equals(current)) {
            lightningHelper.add(pos, color.getArgb());
        } else if ("Portal".equals(current)) {
            beamHelper.add(pos, color.getArgb(), KillBeamHelper.BeamKind.PORTAL);
        } else if ("Tornado".equals(current)) {
            beamHelper.add(pos, color.getArgb(), KillBeamHelper.BeamKind.TORNADO);
        } else if (DeathEffectHelper.handles(current)) {
            deathHelper.spawn(entity, DeathEffectHelper.styleOf(current),
                    deathPower.get().floatValue(), deathDuration.get().floatValue(), deathSpin.get().floatValue(),
                    deathBounce.get().booleanValue(), deathSparks.get().intValue(), blastColor());
        } else if ("Blood".equals(current)) {
            // Blood starts at 60% of the body height; a 1.8-tall entity gives a point 1.08 above
            // its feet. Width is clamped to 0.3..1.6 and height to 0.3..2.6. The last argument is
            // the offset from the local player to the death position.
            bloodHelper.spawn(new Vec3(pos.x, pos.y + entity.getBbHeight() * 0.6, pos.z),
                    Math.clamp(entity.getBbWidth(), 0.3f, 1.6f),
                    Math.clamp(entity.getBbHeight(), 0.3f, 2.6f),
                    bloodAmount.get(), bloodPower.get(), bloodSize.get(), bloodColor.getArgb(),
                    bloodStyle.get(), pos.subtract(Minecraft.getInstance().player.position()));
        }
    }

    @Override
    public void onDisable() {
        // Because handled is cleared, entities that are still dead and in range trigger again on
        // the first tick after the module is enabled again.
        handled.clear();
        orthodoxHelper.clear();
        emberHelper.clear();
        lightningHelper.clear();
        beamHelper.clear();
        bloodHelper.clear();
        deathHelper.clear();
    }

    @Override
    public void onRenderWorldEngine(Renderer3D renderer, Renderer3D depthRenderer, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        if (!isEnabled() || mc.level == null || mc.player == null) {
            return;
        }
        String current = mode.get();
        if ("Orthodox".equals(current)) {
            // The current color and ySpeed settings are read on each frame, so changes also apply
            // to orthodox effects already in flight.
            orthodoxHelper.render(renderer, color.getArgb(), ySpeed.get());
        } else if ("Lightning".equals(current)) {
            lightningHelper.render(renderer);
        } else if ("EmbersArc".equals(current)) {
            emberHelper.render(renderer, tickDelta);
        }
        deathHelper.render(renderer, tickDelta);
        beamHelper.render(renderer, mc, beamIntensity.get(), beamSize.get());
        bloodHelper.render(renderer, mc.gameRenderer.mainCamera().position(), tickDelta, bloodTime.get());
    }

    /**
     * Picks the blast color for death-style effects. Custom uses the color setting. Client uses
     * the theme accent with its alpha forced to 0xFF, so an accent of 0x3366CC becomes 0xFF3366CC.
     * Any other value gives the fixed 0xFFFFA030.
     */
    private int blastColor() {
        return switch (blastColorMode.get()) {
            case "Custom" -> color.getArgb();
            case "Client" -> Theme.theme().accent() | 0xFF000000;
            default -> 0xFFFFA030;
        };
    }
}
