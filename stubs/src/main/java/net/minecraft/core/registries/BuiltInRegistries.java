// Stand-in for the game's built-in registries: an item's id is "minecraft:" plus the name it was made with; the items are those of Items.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<Item> ITEM = new DefaultedRegistry<>() {
        @Override
        public Identifier getKey(Item item) {
            return Identifier.withDefaultNamespace(item.toString());
        }

        /** The item registered under id (the constants of Items), else air, the registry's default. */
        @Override
        public Item getValue(Identifier id) {
            try {
                return id.getNamespace().equals("minecraft")
                        ? (Item) net.minecraft.world.item.Items.class.getField(id.getPath().toUpperCase(java.util.Locale.ROOT)).get(null)
                        : net.minecraft.world.item.Items.AIR;
            } catch (ReflectiveOperationException e) {
                return net.minecraft.world.item.Items.AIR;
            }
        }

        /** The constants of Items. */
        @Override
        public java.util.Iterator<Item> iterator() {
            java.util.List<Item> items = new java.util.ArrayList<>();
            for (java.lang.reflect.Field f : net.minecraft.world.item.Items.class.getFields()) {
                try {
                    if (f.get(null) instanceof Item item) items.add(item);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return items.iterator();
        }
    };
    public static final DefaultedRegistry<net.minecraft.world.entity.EntityType<?>> ENTITY_TYPE = type -> Identifier.withDefaultNamespace(type.name());

    private BuiltInRegistries() {
    }
}
