// Stand-in for the game's item registry entries.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item("air");
    public static final Item TOTEM_OF_UNDYING = new Item("totem_of_undying");
    public static final Item GOLDEN_APPLE = new Item("golden_apple");
    public static final Item ENCHANTED_GOLDEN_APPLE = new Item("enchanted_golden_apple");
    public static final Item ENDER_PEARL = new Item("ender_pearl");
    public static final Item CHORUS_FRUIT = new Item("chorus_fruit");
    public static final Item WIND_CHARGE = new Item("wind_charge");
    public static final Item SNOWBALL = new Item("snowball");
    public static final Item SPLASH_POTION = new Item("splash_potion");
    public static final Item LINGERING_POTION = new Item("lingering_potion");
    /**
     * Bow, mace, trident, fishing rod, the on-a-stick items and elytra get max damage 0 in this
     * stub, so they are not damageable, unlike in the game.
     */
    public static final Item BOW = new Item("bow");
    public static final Item TNT = new Item("tnt");
    public static final Item EGG = new Item("egg");
    public static final Item FIRE_CHARGE = new Item("fire_charge");
    public static final Item FIREWORK_ROCKET = new Item("firework_rocket");
    public static final Item DIAMOND_SWORD = new Item("diamond_sword", java.util.Set.of(net.minecraft.tags.ItemTags.SWORDS), 1561);
    public static final Item DIAMOND_CHESTPLATE = new Item("diamond_chestplate", java.util.Set.of(), 528);
    public static final Item MACE = new Item("mace");
    public static final Item TRIDENT = new Item("trident");
    public static final Item FISHING_ROD = new Item("fishing_rod");
    public static final Item CARROT_ON_A_STICK = new Item("carrot_on_a_stick");
    public static final Item WARPED_FUNGUS_ON_A_STICK = new Item("warped_fungus_on_a_stick");
    public static final Item STICK = new Item("stick");
    public static final Item BLAZE_ROD = new Item("blaze_rod");
    public static final Item BREEZE_ROD = new Item("breeze_rod");
    public static final Item BONE = new Item("bone");
    public static final Item DEBUG_STICK = new Item("debug_stick");

    private Items() {
    }

    public static final Item ELYTRA = new Item("elytra");
}
