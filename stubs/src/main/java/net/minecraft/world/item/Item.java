// Stand-in for the game's item type, named by its id.
package net.minecraft.world.item;

public class Item {
    private final String id;
    private final java.util.Set<net.minecraft.tags.TagKey<Item>> tags;
    /** Uses before it breaks; 0 for items that take no damage. */
    final int maxDamage;

    public Item(String id) {
        this(id, java.util.Set.of());
    }

    public Item(String id, java.util.Set<net.minecraft.tags.TagKey<Item>> tags) {
        this(id, tags, 0);
    }

    public Item(String id, java.util.Set<net.minecraft.tags.TagKey<Item>> tags, int maxDamage) {
        this.id = id;
        this.tags = tags;
        this.maxDamage = maxDamage;
    }

    public boolean isIn(net.minecraft.tags.TagKey<Item> tag) {
        return tags.contains(tag);
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    @Override
    public String toString() {
        return id;
    }

    /** The item's number in the item registry (here: a stable number from its id). */
    public static int getId(Item item) {
        return item.id.hashCode();
    }
}
