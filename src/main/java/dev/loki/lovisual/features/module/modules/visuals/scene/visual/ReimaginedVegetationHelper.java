/*
 * Tracks whether vegetation waving is active and which wave settings are in use, and reloads the
 * Sodium world renderer whenever either changes. onTick, onEnable and onDisable all pass through
 * refresh, which stores the active flag and packed settings in lastActive and lastPacked.
 * surfaceFlags reads those stored fields, not the live sliders, so block flags match the state
 * recorded at the last reload.
 */
package dev.loki.lovisual.features.module.modules.visuals.scene.visual;

import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.VegetationBlock;
import net.minecraft.world.level.block.state.BlockState;

final class ReimaginedVegetationHelper {
    private final NumberValue<Float> rootedHorizontal;
    private final NumberValue<Float> rootedVertical;
    private final NumberValue<Float> freeHorizontal;
    private final NumberValue<Float> freeVertical;
    private final NumberValue<Float> speed;

    /**
     * Together with lastActive and lastPacked, this holds the state of the last reload; the first
     * refresh treats it as inactive with packed 0.
     */
    private boolean initialized;
    private boolean lastActive;
    private int lastPacked;

    ReimaginedVegetationHelper(NumberValue<Float> rootedHorizontal,
                               NumberValue<Float> rootedVertical,
                               NumberValue<Float> freeHorizontal,
                               NumberValue<Float> freeVertical,
                               NumberValue<Float> speed) {
        this.rootedHorizontal = rootedHorizontal;
        this.rootedVertical = rootedVertical;
        this.freeHorizontal = freeHorizontal;
        this.freeVertical = freeVertical;
        this.speed = speed;
    }

    void onTick(boolean moduleEnabled, boolean effectSelected) {
        refresh(moduleEnabled && effectSelected);
    }

    void onEnable(boolean effectSelected) {
        refresh(effectSelected);
    }

    void onDisable() {
        refresh(false);
    }

    void refresh(boolean active) {
        // While inactive the packed value is forced to 0, so moving the sliders with waving off
        // triggers no reload.
        int packed = active ? pack() : 0;
        // The first call sets the same values the fields already start with, so a first
        // refresh(false) causes no reload and a first refresh(true) causes one.
        if (!initialized) {
            initialized = true;
            lastActive = false;
            lastPacked = 0;
        }
        // Nothing changed since the last reload, so the terrain is left as it is.
        if (lastActive == active && lastPacked == packed) return;
        lastActive = active;
        lastPacked = packed;
        // Reloading makes the terrain rebuild, so surfaceFlags is queried again with the new
        // lastActive and lastPacked.
        LoVisualRenderSystem.sodium().reloadWorldRenderer();
    }

    /**
     * A block's terrain surface flags: bit 0 for plants rooted in the ground, bit 1 for leaves, which
     * move freely, and in bits 12..31 the wave settings the terrain was last rebuilt with. 0 for
     * other blocks and while waving is off.
     */
    int surfaceFlags(BlockState state) {
        // VegetationBlock is tested first, so a block that is also tagged as leaves counts as
        // rooted (1).
        int kind = state.getBlock() instanceof VegetationBlock ? 1 : state.is(BlockTags.LEAVES) ? 2 : 0;
        return lastActive && kind != 0 ? kind | lastPacked : 0;
    }

    int pack() {
        // Reads the five current settings; refresh compares this value with lastPacked to detect
        // slider changes.
        return pack(
                rootedHorizontal.get(),
                rootedVertical.get(),
                freeHorizontal.get(),
                freeVertical.get(),
                speed.get()
        );
    }

    // Five 4-bit values stored in bits 12..31.
    int pack(float rootedH, float rootedV, float freeH, float freeV, float sp) {
        // From the low end the order is rooted horizontal in bits 12..15, rooted vertical in
        // 16..19, free horizontal in 20..23, free vertical in 24..27 and speed in 28..31. Bit 31
        // is the sign bit, so a high speed gives a negative int.
        return (encode(rootedH) << 12)
                | (encode(rootedV) << 16)
                | (encode(freeH) << 20)
                | (encode(freeV) << 24)
                | (encode(sp) << 28);
    }

    private int encode(float value) {
        // Each input is limited to the range from 0 to 3 and then scaled to the range from 0 to
        // 15; for example 1.0 becomes 1/3 × 15 = 5, 3.0 becomes 15, and 1.5 becomes 7.5, which
        // rounds to 8.
        float clamped = Math.max(0.0f, Math.min(3.0f, value));
        return Math.round((clamped / 3.0f) * 15.0f);
    }
}
