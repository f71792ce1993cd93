// Stand-in for an enum-valued block state property.
package net.minecraft.world.level.block.state.properties;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    public EnumProperty(String name, T defaultValue) {
        super(name, defaultValue);
    }
}
