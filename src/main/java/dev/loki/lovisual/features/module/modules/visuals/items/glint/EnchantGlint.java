/*
 * Recolours the enchantment glint textures for items and armor and exposes settings for glint
 * motion. Each tick it builds a Paint from the current settings and hands it to GlintTexture.sync,
 * passing null for a target that is switched off so its original image is restored. speedFactor,
 * scaleFactor and motion return 1.0, 1.0 and null while the module is off.
 */
package dev.loki.lovisual.features.module.modules.visuals.items.glint;

import dev.loki.lovisual.config.values.color.RGBColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.modules.visuals.items.glint.style.GlintMotion;
import dev.loki.lovisual.features.module.modules.visuals.items.glint.style.GlintStyles;

import net.minecraft.util.Util;

import org.joml.Matrix4f;

@ModuleInfo(id = "enchantglint", displayName = "Enchant Glint", aliases = {"enchantglint", "glint"}, category = ModuleCategory.VISUALS)
public class EnchantGlint extends Module {

    private final ModeValue style = modeSetting("enchantGlintStyle", "style",
            "Rainbow", "Rainbow", "Solid", "Gradient", "Pulse", "Fire", "Galaxy",
            "Hologram", "Glitch", "Sparkle", "Aurora", "Hidden");

    // Shown for every style except Rainbow and Hidden, as decided by usesPrimary.
    private final RGBColorValue color = visibleWhen(
            colorNoAlpha("enchantGlintColor", "color", "#FF4FD8"),
            this::usesPrimary);
    private final RGBColorValue secondColor = visibleWhen(
            colorNoAlpha("enchantGlintColor2", "color2", "#4F9BFF"),
            this::usesSecondary);

    private final NumberValue<Float> strength = num("enchantGlintStrength", "strength", 1.5f, 0.2f, 3.0f);
    // In GlintTint this is the base brightness given even to dark texture pixels: 0 lights only
    // the bright streaks, and 1 lights the whole texture at full level.
    private final NumberValue<Float> coverage = num("enchantGlintCoverage", "coverage", 0.35f, 0.0f, 1.0f);
    private final NumberValue<Float> speed = num("enchantGlintSpeed", "speed", 1.0f, 0.1f, 4.0f);
    private final NumberValue<Float> scale = num("enchantGlintScale", "scale", 1.0f, 0.2f, 4.0f);

    private final BooleanValue items = bool("enchantGlintItems", "items", true);
    private final BooleanValue armor = bool("enchantGlintArmor", "armor", true);

    // Remembers which Paint is on each texture, so the per-tick sync skips the upload when the
    // settings have not changed.
    private final GlintTexture texture = new GlintTexture();

    private boolean usesPrimary() {
        String current = style.get();
        return !GlintTint.RAINBOW.equals(current) && !GlintTint.HIDDEN.equals(current);
    }

    private boolean usesSecondary() {
        return GlintTint.GRADIENT.equals(style.get()) || GlintStyles.usesSecondary(style.get());
    }

    @Override
    public void onTick() {
        // Paint is a record, so the same settings compare equal to the cached entry and cause no
        // upload.
        GlintTexture.Paint paint = new GlintTexture.Paint(style.get(), color.getArgb() & 0x00FFFFFF,
                secondColor.getArgb() & 0x00FFFFFF, strength.get(), coverage.get());
        texture.sync(items.get() ? paint : null, armor.get() ? paint : null);
    }

    @Override
    public void onDisable() {
        // Restoring has to come before forget(): once the cache is empty, sync(null) sees null
        // equal to null and returns without rewriting the texture.
        texture.sync(null, null);
        texture.forget();
    }

    public float speedFactor() {
        return isEnabled() ? speed.get() : 1.0f;
    }

    // The scale parameter shadows the field; the argument, not the setting, is passed to
    // GlintMotion.
    public Matrix4f motion(float scale) {
        if (!isEnabled()) {
            return null;
        }

        // Milliseconds become seconds scaled by speed: at speed 2, 1000 ms gives 2.0.
        return GlintMotion.matrix(style.get(), Util.getMillis() * 0.001f * speed.get(), scale);
    }

    public float scaleFactor() {
        return isEnabled() ? scale.get() : 1.0f;
    }
}
