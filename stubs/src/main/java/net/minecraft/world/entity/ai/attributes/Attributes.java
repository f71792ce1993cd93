// Stand-in for the game's attribute registry entries (player defaults).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> JUMP_STRENGTH = Holder.direct(new Attribute(0.42));
    /**
     * The game's attribute defaults to 0.7; 0.1 is a player's base value.
     */
    public static final Holder<Attribute> MOVEMENT_SPEED = Holder.direct(new Attribute(0.1));
    public static final Holder<Attribute> WATER_MOVEMENT_EFFICIENCY = Holder.direct(new Attribute(0.0));

    private Attributes() {
    }
}
