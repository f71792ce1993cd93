/*
 * Plays a chosen WAV clip through the custom sound engine when an entity pops a totem, and can
 * zero the volume of the vanilla totem sound. onTotemPop drops the call when disabled or given
 * null, filters the entity through matches against the trigger mode, builds a resource id from the
 * lower-cased sound mode name, and plays it with the configured volume and pitch. vanillaScale is
 * queried on its own with a sound event id and returns a volume multiplier.
 */
package dev.loki.lovisual.features.module.modules.misc.sound;

import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.util.wav.engine.CustomSoundEngine;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

/** Plays a sound when a totem pops, reusing the hitsound WAV library. */
@ModuleInfo(id = "totemsound", displayName = "Totem Sound", aliases = { "totemsound" }, category = ModuleCategory.MISC)
public class TotemSound extends dev.loki.lovisual.features.module.core.Module {

    // Vanilla totem pop sound event, muted when mute_vanilla is on.
    private static final String VANILLA_TOTEM_SOUND = "minecraft:item.totem.use";

    // Trigger mode names; matches switches on these exact strings, so renaming one changes which
    // entities get a sound.
    private static final String EVERYONE = "Everyone";
    private static final String SELF = "Self";
    private static final String OTHERS = "Others";

    private final ModeValue sound = modeSetting("totemSoundSound", "sound",
            "Bell", "Bell", "Bonk", "Bubble", "Crime", "Critical");
    private final ModeValue trigger = modeSetting("totemSoundTrigger", "trigger",
            EVERYONE, EVERYONE, SELF, OTHERS);
    private final NumberValue<Float> volume = num("totemSoundVolume", "volume", 1.0f, 0.0f, 1.0f);
    private final NumberValue<Float> pitch = num("totemSoundPitch", "pitch", 1.0f, 0.5f, 2.0f);
    private final BooleanValue muteVanilla = bool("totemSoundMuteVanilla", "mute_vanilla", false);

    /** Totem pop hook. Plays for the entity that popped matching the trigger filter. */
    public void onTotemPop(Entity entity) {
        if (!isEnabled() || entity == null) return;
        // Self is decided by reference equality with the local player; with trigger Others and the
        // local player popping, matches returns false and nothing plays.
        if (!matches(trigger.get(), entity == Minecraft.getInstance().player)) return;

        // The mode name is lower-cased with Locale.ROOT to form the path, e.g. "Bonk" becomes
        // lovisual:sounds/hitsounds/bonk.wav, so each sound mode needs a lower-case file of that
        // name.
        Identifier id = Identifier.fromNamespaceAndPath("lovisual",
                "sounds/hitsounds/" + sound.get().toLowerCase(Locale.ROOT) + ".wav");
        CustomSoundEngine.get().play(id, volume.get(), pitch.get(), false, true);
    }

    /** Volume multiplier for a sound event id; 0 silences the vanilla totem sound. */
    public float vanillaScale(String soundEventId) {
        // Yields 0 only when the module is enabled, mute is on and the id equals the totem id
        // exactly; every other case yields 1.
        return isEnabled() && muteVanilla.get() && VANILLA_TOTEM_SOUND.equals(soundEventId) ? 0f : 1f;
    }

    static boolean matches(String trigger, boolean isSelf) {
        return switch (trigger) {
            case SELF -> isSelf;
            case OTHERS -> !isSelf;
            // Everyone, and any other string that is not Self or Others, plays for every entity.
            default -> true;
        };
    }
}
