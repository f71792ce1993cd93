// Stand-in for the game's built-in registries: an item's id is "minecraft:" plus the name it was made with.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<Item> ITEM = item -> Identifier.withDefaultNamespace(item.toString());
    public static final DefaultedRegistry<net.minecraft.world.entity.EntityType<?>> ENTITY_TYPE = type -> Identifier.withDefaultNamespace(type.name());

    private BuiltInRegistries() {
    }
}
