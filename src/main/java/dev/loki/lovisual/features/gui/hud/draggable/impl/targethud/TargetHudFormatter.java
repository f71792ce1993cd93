package dev.loki.lovisual.features.gui.hud.draggable.impl.targethud;

import java.util.Locale;

import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * Text of the target card: health, distance and the short effect labels.
 */
public final class TargetHudFormatter {
    private static final String[] ROMAN = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};

    private TargetHudFormatter() {}

    /** The eased health rounded to a tenth, so the number does not flicker between frames. */
    public static float formatDisplayHealth(float health) {
        return Math.max(0F, Math.round(health * 10F) / 10F);
    }

    /** "20" for whole values, else one decimal: 13.5 gives "13.5". */
    public static String formatHealth(float health) {
        return health == Math.floor(health) ? Integer.toString((int) health) : String.format(Locale.ROOT, "%.1f", health);
    }

    public static String formatDistance(float distance) {
        return String.format(Locale.ROOT, "%.1f", distance);
    }

    /** The effect's icon texture, or null when the effect has no registry key. */
    public static Identifier resolveEffectIcon(MobEffectInstance effect) {
        return effect.getEffect().unwrapKey()
                .map(key -> Identifier.withDefaultNamespace("textures/mob_effect/" + key.identifier().getPath() + ".png"))
                .orElse(null);
    }

    /**
     * Level (from II) and time left: "II 1:05", "45s", or "**" when endless. The entity id is
     * not part of the text.
     */
    public static String compactEffectText(int entityId, MobEffectInstance effect) {
        int amp = effect.getAmplifier();
        String level = amp <= 0 ? "" : (amp < ROMAN.length ? ROMAN[amp] : Integer.toString(amp + 1)) + " ";
        int ticks = effect.getDuration();
        if (ticks < 0) return level + "**";
        int seconds = ticks / 20;
        return level + (seconds < 60 ? seconds + "s" : seconds / 60 + ":" + String.format(Locale.ROOT, "%02d", seconds % 60));
    }
}
