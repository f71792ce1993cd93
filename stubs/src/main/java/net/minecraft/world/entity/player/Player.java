// Stand-in for the game's player entity.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends net.minecraft.world.entity.Avatar {
    private final GameProfile gameProfile;

    public Player(Level level) {
        super(level);
        gameProfile = new GameProfile(getUUID(), "Player");
    }

    public Player(Level level, GameProfile profile) {
        super(level);
        gameProfile = profile;
        setUUID(profile.id());
    }

    private final net.minecraft.world.item.ItemCooldowns cooldowns = new net.minecraft.world.item.ItemCooldowns();

    public net.minecraft.world.item.ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }

    @Override
    public net.minecraft.network.chat.Component getName() {
        return net.minecraft.network.chat.Component.literal(getGameProfile().name());
    }

    /** Sneaking keeps the player from walking off edges. */
    protected boolean isStayingOnGroundSurface() {
        return isShiftKeyDown();
    }

    private final Abilities abilities = new Abilities();
    // Made as the launcher makes game objects, so that the mods' accessor mixins on it work.
    private final Inventory inventory = net.minecraft.client.main.AccessorMixins.create(Inventory.class, new Class<?>[] {Player.class}, this);
    public net.minecraft.world.inventory.AbstractContainerMenu containerMenu;
    public int experienceLevel;
    /** Progress to the next level, 0 to 1. */
    public float experienceProgress;

    /** The main hand holds the inventory's selected slot. */
    @Override
    public net.minecraft.world.item.ItemStack getItemInHand(net.minecraft.world.InteractionHand hand) {
        return hand == net.minecraft.world.InteractionHand.MAIN_HAND ? inventory.getItem(inventory.getSelectedSlot()) : super.getItemInHand(hand);
    }

    @Override
    public void setItemInHand(net.minecraft.world.InteractionHand hand, net.minecraft.world.item.ItemStack stack) {
        if (hand == net.minecraft.world.InteractionHand.MAIN_HAND) inventory.setItem(inventory.getSelectedSlot(), stack);
        else super.setItemInHand(hand, stack);
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** Attack charge from 0 to 1; the stand-in takes the delay of a sword (12.5 ticks). */
    public float getAttackStrengthScale(float partialTick) {
        return Math.min(1.0F, (attackStrengthTicker + partialTick) / 12.5F);
    }

    public void resetOnlyAttackStrengthTicker() {
        attackStrengthTicker = 0;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public boolean isModelPartShown(PlayerModelPart part) {
        return true;
    }

    public boolean isCreative() {
        return getAbilities().instabuild;
    }
}
