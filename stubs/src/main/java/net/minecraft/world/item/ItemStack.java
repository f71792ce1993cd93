// Stand-in for the game's stack of items.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private final int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return count;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public boolean is(net.minecraft.tags.TagKey<Item> tag) {
        return getItem().isIn(tag);
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    /** Stand-in items take no damage. */
    public int getMaxDamage() {
        return 0;
    }

    public int getDamageValue() {
        return 0;
    }

    public boolean isDamageableItem() {
        return getMaxDamage() > 0;
    }

    public boolean isBarVisible() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public int getBarColor() {
        return 0x00FF00;
    }
}
