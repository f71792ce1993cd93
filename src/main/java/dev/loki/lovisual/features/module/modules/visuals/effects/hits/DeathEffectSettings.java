package dev.loki.lovisual.features.module.modules.visuals.effects.hits;

import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.modules.visuals.effects.hits.death.DeathEffectHelper;

/**
 * Settings layer holding the death-mode values — power/duration/spin tunables and their
 * mode-specific visibility rules.
 */
abstract class DeathEffectSettings extends Module {

    /** The currently selected mode, read by the visibility rules. */
    protected abstract String currentMode();

    /**
     * Compares a fixed mode name with the current mode. The match is case-sensitive, and a null
     * current mode yields false.
     */
    protected final boolean isMode(String value) {
        return value.equals(currentMode());
    }

    /** Whether the current mode is handled by {@link DeathEffectHelper}. */
    protected final boolean isDeathMode() {
        return DeathEffectHelper.handles(currentMode());
    }

    /**
     * Power and duration show for every mode DeathEffectHelper handles. The settings below show
     * only for the exact mode names given.
     */
    protected final NumberValue<Float> deathPower = visibleWhen(num("killEffectDeathPower", "death_power", 1.0f, 0.3f, 3.0f), this::isDeathMode);
    protected final NumberValue<Float> deathDuration = visibleWhen(num("killEffectDeathDuration", "death_duration", 2.5f, 1.0f, 6.0f), this::isDeathMode);
    protected final NumberValue<Float> deathSpin = visibleWhen(num("killEffectDeathSpin", "death_spin", 1.0f, 0.2f, 3.0f), () -> isMode("Shatter") || isMode("Ascend"));
    protected final BooleanValue deathBounce = visibleWhen(bool("killEffectDeathBounce", "death_bounce", true), () -> isMode("Shatter"));
    protected final NumberValue<Integer> deathSparks = visibleWhen(num("killEffectDeathSparks", "death_sparks", 70, 10, 150), () -> isMode("Explosion"));
    protected final ModeValue blastColorMode = visibleWhen(modeSetting("killEffectBlastColor", "blast_color", "Natural", "Natural", "Client", "Custom"), () -> isMode("Explosion"));

    /** Whether the Explosion mode uses the custom blast colour. */
    protected final boolean customBlastColor() {
        // Checks Explosion mode as well, so a leftover "Custom" choice has no effect in other
        // modes.
        return isMode("Explosion") && "Custom".equals(blastColorMode.get());
    }
}
