/*
 * Decides which entities get their armor tinted by remaining durability, and computes that tint as
 * an opaque ARGB colour. covers() maps the entity to one target toggle: the local player to self,
 * other players to friends or players depending on CategoryService, and everything else to mobs.
 * tintFor() returns 0 unless the module is on, the stack can take damage, the render state carries
 * a set ArmorColorState flag and durability is within the threshold. If all of these pass, the
 * remaining share goes through the ArmorTint ramp, an optional pulse and the strength blend.
 */
package dev.loki.lovisual.features.module.modules.visuals.items.armor;

import dev.loki.lovisual.config.values.color.RGBColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanMapValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.relations.category.CategoryService;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Util;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

@ModuleInfo(id = "armorcolor", displayName = "Armor Color", aliases = "armorcolor", category = ModuleCategory.VISUALS)
public class ArmorColor extends Module {
    private static final String PLAYERS = "players";
    private static final String FRIENDS = "friends";
    private static final String SELF = "self";
    private static final String MOBS = "mobs";

    /**
     * LinkedHashMap keeps the keys in the order players, friends, self, mobs; only mobs start
     * switched off.
     */
    private static Map<String, Boolean> defaultTargets() {
        Map<String, Boolean> map = new LinkedHashMap<>();
        map.put(PLAYERS, true);
        map.put(FRIENDS, true);
        map.put(SELF, true);
        map.put(MOBS, false);
        return map;
    }

    private final BooleanMapValue targets = group("armorColorTargets", "targets", defaultTargets());

    private final ModeValue colorMode = modeSetting("armorColorMode", "color_mode", "Gradient", "Gradient", "Steps");

    private final RGBColorValue fullColor = colorNoAlpha("armorColorFull", "full_color", "#4CD964");
    private final RGBColorValue warnColor = colorNoAlpha("armorColorWarn", "warn_color", "#FFC107");
    private final RGBColorValue brokenColor = colorNoAlpha("armorColorBroken", "broken_color", "#FF3B30");

    /**
     * Passed to ArmorTint.tint as the blend from white toward the ramp colour: 1.0 gives the pure
     * ramp colour, and lower values wash it toward white.
     */
    private final NumberValue<Float> strength = num("armorColorStrength", "strength", 1.0f, 0.1f, 1.0f);
    /**
     * A percentage of remaining durability, compared with fraction * 100; at the default of 100
     * every damageable piece qualifies.
     */
    private final NumberValue<Float> onlyBelow = num("armorColorOnlyBelow", "only_below", 100.0f, 5.0f, 100.0f);
    private final BooleanValue pulse = bool("armorColorPulse", "pulse", true);

    public boolean covers(LivingEntity entity) {
        if (!isEnabled()) {
            return false;
        }
        // LocalPlayer is a Player subclass, so it has to be tested before the Player branch or the
        // user's own armor would fall under players or friends.
        if (entity instanceof LocalPlayer) {
            return targets.get(SELF);
        }
        if (entity instanceof Player player) {
            return targets.get(CategoryService.isFriend(player) ? FRIENDS : PLAYERS);
        }
        return targets.get(MOBS);
    }

    public int tintFor(ItemStack stack, Object renderState) {
        // 0 equals ArmorTint.NO_TINT, which ArmorTint.apply passes through unchanged.
        if (!isEnabled() || stack == null || stack.isEmpty() || !stack.isDamageableItem()) {
            return 0;
        }
        // The render state arrives untyped; only states that implement ArmorColorState and have
        // the flag set are tinted.
        if (!(renderState instanceof ArmorColorState state) || !state.lovisual$isArmorColored()) {
            return 0;
        }

        float fraction = ArmorTint.fraction(stack.getDamageValue(), stack.getMaxDamage());
        // A negative fraction means the item has no max damage. Example: with only_below at 40, a
        // piece with 50% left gives 50 > 40 and returns no tint.
        if (fraction < 0.0f || fraction * 100.0f > onlyBelow.get()) {
            return 0;
        }

        // The masks drop the stored alpha so the ramp blends RGB only; tint() adds full alpha
        // back.
        int base = ArmorTint.ramp(fraction, colorMode.get(),
                fullColor.getArgb() & 0x00FFFFFF,
                warnColor.getArgb() & 0x00FFFFFF,
                brokenColor.getArgb() & 0x00FFFFFF);

        int rgb = base;
        // The pulse runs only at 25% remaining or below (CRITICAL_FRACTION).
        if (pulse.get() && fraction <= ArmorTint.CRITICAL_FRACTION) {
            rgb = ArmorTint.pulse(base, Util.getMillis());
        }

        return ArmorTint.tint(rgb, strength.get());
    }
}
