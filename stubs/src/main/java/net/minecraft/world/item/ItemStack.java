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

    /** The stack's name as shown in its tooltip: the item's id. */
    public net.minecraft.network.chat.Component getHoverName() {
        return net.minecraft.network.chat.Component.literal(getItem().toString());
    }

    public int getCount() {
        return count;
    }

    /** Ticks left of the pop animation after the stack was picked up (none here). */
    public int getPopTime() {
        // Always 0 in this stub, unlike the game, where a picked-up stack gets a pop time.
        return 0;
    }

    /** A new stack of the same item, count and components. */
    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.data.putAll(data);
        copy.damage = damage;
        return copy;
    }

    private final java.util.Map<net.minecraft.core.component.DataComponentType<?>, Object> data = new java.util.HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(net.minecraft.core.component.DataComponentType<T> type) {
        return (T) data.get(type);
    }

    public <T> void set(net.minecraft.core.component.DataComponentType<T> type, T value) {
        data.put(type, value);
    }

    public ItemUseAnimation getUseAnimation() {
        // Always NONE here; the game asks the item, so a bow gives BOW.
        return ItemUseAnimation.NONE;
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

    private int damage;

    public int getMaxDamage() {
        return getItem().maxDamage;
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        this.damage = Math.max(0, damage);
    }

    public boolean isDamageableItem() {
        return getMaxDamage() > 0;
    }

    public boolean isBarVisible() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public int getBarColor() {
        // Fixed green here; the game's bar turns toward red as damage grows.
        return 0x00FF00;
    }

    private net.minecraft.world.item.enchantment.ItemEnchantments enchantments = net.minecraft.world.item.enchantment.ItemEnchantments.EMPTY;

    public net.minecraft.world.item.enchantment.ItemEnchantments getEnchantments() {
        return enchantments;
    }

    public void setEnchantments(net.minecraft.world.item.enchantment.ItemEnchantments enchantments) {
        this.enchantments = enchantments;
    }

    public net.minecraft.core.component.DataComponentMap getComponents() {
        return new net.minecraft.core.component.DataComponentMap(enchantments);
    }

    public boolean isEnchanted() {
        return !enchantments.isEmpty();
    }
}
