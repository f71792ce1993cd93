// Stand-in for the game's living entity.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LivingEntity extends Entity {
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
    private final Map<Holder<Attribute>, Double> attributes = new HashMap<>();

    public LivingEntity(Level level) {
        super(level);
    }

    public void addEffect(MobEffectInstance effect) {
        // Replaces any effect of the same kind; the game's entity merges them, keeping the longer
        // or stronger one, and tells whether it changed.
        effects.put(effect.getEffect(), effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    /** How strongly an effect that fades in and out shows: 1 while it is active, else 0. */
    public float getEffectBlendFactor(Holder<MobEffect> effect, float partialTick) {
        return hasEffect(effect) ? 1.0f : 0.0f;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getOrDefault(attribute, attribute.value().getDefaultValue());
    }

    public void setAttributeBaseValue(Holder<Attribute> attribute, double value) {
        attributes.put(attribute, value);
    }

    public float getSpeed() {
        return (float) getAttributeValue(Attributes.MOVEMENT_SPEED) * (isSprinting() ? 1.3F : 1.0F);
    }

    public float getJumpBoostPower() {
        MobEffectInstance boost = getEffect(MobEffects.JUMP_BOOST);
        return boost != null ? 0.1F * (boost.getAmplifier() + 1) : 0.0F;
    }

    @Override
    public double getGravity() {
        return 0.08;
    }

    private final Map<net.minecraft.world.InteractionHand, net.minecraft.world.item.ItemStack> hands = new HashMap<>();

    public net.minecraft.world.item.ItemStack getItemInHand(net.minecraft.world.InteractionHand hand) {
        return hands.getOrDefault(hand, net.minecraft.world.item.ItemStack.EMPTY);
    }

    public void setItemInHand(net.minecraft.world.InteractionHand hand, net.minecraft.world.item.ItemStack stack) {
        hands.put(hand, stack);
    }

    public net.minecraft.world.item.ItemStack getMainHandItem() {
        return getItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND);
    }

    public net.minecraft.world.item.ItemStack getOffhandItem() {
        return getItemInHand(net.minecraft.world.InteractionHand.OFF_HAND);
    }

    public boolean swinging;
    private float absorption;

    public float getAbsorptionAmount() {
        return absorption;
    }

    public void setAbsorptionAmount(float absorption) {
        this.absorption = absorption;
    }

    public float attackAnim;
    public float yBodyRot;
    public float yHeadRot;

    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    private float health = 20.0F;
    public int hurtTime;

    @Override
    public void tick() {
        yBodyRotO = yBodyRot;
        super.tick();
        if (hurtTime > 0) hurtTime--;
        if (fallFlying) fallFlyingTicks++;
        if (usedItemHand != null) ticksUsingItem++;
        // Effects age; the server ends those whose time ran out.
        effects.values().forEach(MobEffectInstance::tickClient);
        effects.values().removeIf(e -> e.getDuration() == 0);
        aiStep();
    }

    /** The living entity's movement for the tick, within its tick (the stand-in moves only a gliding local player). */
    public void aiStep() {
    }

    public float getHealth() {
        return health;
    }

    /**
     * Fixed at 20 here; the game's reads the max health attribute.
     */
    public float getMaxHealth() {
        return 20.0F;
    }

    public void setHealth(float health) {
        // Stores any value; the game's setter clamps it between 0 and the max health.
        this.health = health;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0.0F;
    }

    private boolean fallFlying;
    protected int attackStrengthTicker;
    private int noJumpDelay;

    /** How high a step the entity walks up (the game's default step height). */
    public float maxUpStep() {
        return 0.6F;
    }

    public float yBodyRotO;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public net.minecraft.world.InteractionHand usedItemHand;
    public int ticksUsingItem;

    public boolean isUsingItem() {
        return usedItemHand != null;
    }

    public net.minecraft.world.InteractionHand getUsedItemHand() {
        return usedItemHand == null ? net.minecraft.world.InteractionHand.MAIN_HAND : usedItemHand;
    }

    public int getTicksUsingItem() {
        return isUsingItem() ? ticksUsingItem : 0;
    }

    public HumanoidArm getMainArm() {
        // Always RIGHT here; the game's player takes its main arm from its settings.
        return HumanoidArm.RIGHT;
    }

    /**
     * Always false; the game's entity checks the block at its feet, such as a ladder.
     */
    public boolean onClimbable() {
        return false;
    }

    /**
     * Fixed at 1; the game's reads the scale attribute.
     */
    public float getScale() {
        return 1.0F;
    }

    /**
     * Always false; the game's reads a synced flag set by riptide.
     */
    public boolean isAutoSpinAttack() {
        return false;
    }

    public int getFallFlyingTicks() {
        return fallFlyingTicks;
    }

    private int fallFlyingTicks;

    public boolean isFallFlying() {
        return fallFlying;
    }

    public void setFallFlying(boolean fallFlying) {
        if (!fallFlying) fallFlyingTicks = 0;
        this.fallFlying = fallFlying;
    }

    /** True when no solid block stands between the two entities' eyes. */
    public boolean hasLineOfSight(Entity other) {
        net.minecraft.world.phys.Vec3 from = getEyePosition(), to = other.getEyePosition();
        for (net.minecraft.world.phys.shapes.VoxelShape shape : level().getBlockCollisions(this, new net.minecraft.world.phys.AABB(from.x, from.y, from.z, to.x, to.y, to.z))) {
            if (shape.bounds().clip(from, to).isPresent()) return false;
        }
        return true;
    }

    public boolean shouldDiscardFriction() {
        return false;
    }

    private final Map<EquipmentSlot, net.minecraft.world.item.ItemStack> armor = new HashMap<>();

    public net.minecraft.world.item.ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> getMainHandItem();
            case OFFHAND -> getOffhandItem();
            default -> armor.getOrDefault(slot, net.minecraft.world.item.ItemStack.EMPTY);
        };
    }

    public void setItemSlot(EquipmentSlot slot, net.minecraft.world.item.ItemStack stack) {
        switch (slot) {
            case MAINHAND -> setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, stack);
            case OFFHAND -> setItemInHand(net.minecraft.world.InteractionHand.OFF_HAND, stack);
            default -> armor.put(slot, stack);
        }
    }
}
