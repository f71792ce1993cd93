// Stand-in for the game's entity: a position in a level that ticks.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private Level level;
    public int tickCount;
    public double xo, yo, zo;
    private double x, y, z;

    public Entity(Level level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Moves the entity there without interpolation from its previous position. */
    public void absSnapTo(double x, double y, double z) {
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
    }

    private boolean removed;
    private float yRot, xRot;

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    protected void unsetRemoved() {
        removed = false;
    }

    public PortalProcessor portalProcess;
    protected Vec3 stuckSpeedMultiplier = Vec3.ZERO;

    public boolean isAlive() {
        return !removed;
    }

    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private boolean shiftKeyDown;
    private boolean sprinting;
    public boolean horizontalCollision;
    public double fallDistance;
    protected EntityDimensions dimensions = new EntityDimensions(0.6F, 1.8F, 1.62F);

    public float getVisualRotationYInDegrees() {
        return yRot;
    }

    public float getYRot() {
        return yRot;
    }

    /**
     * Ignores the partial tick and gives the current yaw; the game's version blends from the last
     * tick's yaw.
     */
    public float getViewYRot(float partialTick) {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /** The position between the last tick's and this one's. */
    public Vec3 getPosition(float partialTick) {
        return new Vec3(xo + (x - xo) * partialTick, yo + (y - yo) * partialTick, zo + (z - zo) * partialTick);
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /** The input (strafe, up, forward), at most length 1 and scaled by speed, turned to the yaw in the world. */
    private static Vec3 getInputVector(Vec3 input, float speed, float yRot) {
        double length = input.lengthSqr();
        if (length < 1.0E-7) return Vec3.ZERO;
        Vec3 v = (length > 1.0 ? input.normalize() : input).scale(speed);
        float sin = net.minecraft.util.Mth.sin(Math.toRadians(yRot)), cos = net.minecraft.util.Mth.cos(Math.toRadians(yRot));
        return new Vec3(v.x * cos - v.z * sin, v.y, v.z * cos + v.x * sin);
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    /**
     * Always false here, with no vehicles; the game's entity checks whether it rides one.
     */
    public boolean isPassenger() {
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    /**
     * Always STANDING here, while the game's entity reads its synced pose.
     */
    public Pose getPose() {
        return Pose.STANDING;
    }

    public EntityDimensions getDimensions(Pose pose) {
        return dimensions;
    }

    public float getEyeHeight(Pose pose) {
        return getDimensions(pose).eyeHeight();
    }

    public float getEyeHeight() {
        return getEyeHeight(getPose());
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + getEyeHeight(getPose()), z);
    }

    public float getBbWidth() {
        return getDimensions(getPose()).width();
    }

    public float getBbHeight() {
        return getDimensions(getPose()).height();
    }

    public AABB getBoundingBox() {
        return getDimensions(getPose()).makeBoundingBox(x, y, z);
    }

    public double getGravity() {
        return 0.0;
    }

    /** Clips a move against the solid blocks of the level: y first, then x and z. */
    public static Vec3 collideBoundingBox(Entity entity, Vec3 movement, AABB box, Level level, List<VoxelShape> extra) {
        List<AABB> solids = new ArrayList<>();
        for (VoxelShape shape : level.getBlockCollisions(entity, box.inflate(1.0 + movement.length()))) solids.add(shape.bounds());
        double dy = clip(solids, box, movement.y, 1);
        box = box.move(0, dy, 0);
        double dx = clip(solids, box, movement.x, 0);
        box = box.move(dx, 0, 0);
        double dz = clip(solids, box, movement.z, 2);
        return new Vec3(dx, dy, dz);
    }

    private static double clip(List<AABB> solids, AABB box, double move, int axis) {
        for (AABB s : solids) {
            boolean overlaps = switch (axis) {
                case 0 -> box.maxY > s.minY && box.minY < s.maxY && box.maxZ > s.minZ && box.minZ < s.maxZ;
                case 1 -> box.maxX > s.minX && box.minX < s.maxX && box.maxZ > s.minZ && box.minZ < s.maxZ;
                default -> box.maxX > s.minX && box.minX < s.maxX && box.maxY > s.minY && box.minY < s.maxY;
            };
            if (!overlaps) continue;
            double lo = axis == 0 ? box.minX : axis == 1 ? box.minY : box.minZ;
            double hi = axis == 0 ? box.maxX : axis == 1 ? box.maxY : box.maxZ;
            double slo = axis == 0 ? s.minX : axis == 1 ? s.minY : s.minZ;
            double shi = axis == 0 ? s.maxX : axis == 1 ? s.maxY : s.maxZ;
            if (move > 0 && hi <= slo) move = Math.min(move, slo - hi);
            else if (move < 0 && lo >= shi) move = Math.max(move, shi - lo);
        }
        return move;
    }

    /**
     * The class's simple name here; the game's entity gives its custom name or its type's name.
     */
    public net.minecraft.network.chat.Component getName() {
        return net.minecraft.network.chat.Component.literal(getClass().getSimpleName());
    }

    public double distanceToSqr(Vec3 pos) {
        double dx = x - pos.x, dy = y - pos.y, dz = z - pos.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean invisible;

    public boolean isInvisible() {
        return invisible;
    }

    /** The type's id is the class name in snake case ("ThrownTrident" is "thrown_trident"). */
    public EntityType<?> getType() {
        return new EntityType<>(getClass().getSimpleName().replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase(java.util.Locale.ROOT));
    }

    /**
     * Always false here, as is isInLava; the game's entity tracks the fluids it touches.
     */
    public boolean isInWater() {
        return false;
    }

    public boolean isInLava() {
        return false;
    }

    public boolean isSwimming() {
        return false;
    }

    /**
     * Follows the shift key here; the game's entity checks for the CROUCHING pose.
     */
    public boolean isCrouching() {
        return isShiftKeyDown();
    }

    public float getXRot(float partialTick) {
        return xRot;
    }

    /**
     * Ignores the partial tick, as do getXRot(float) and getViewVector; the game's versions blend
     * from the last tick's pitch.
     */
    public float getViewXRot(float partialTick) {
        return xRot;
    }

    /** The unit vector the entity looks along. */
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        double h = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * h, -Math.sin(pitch), Math.cos(yaw) * h);
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Only saves the old position and counts the tick; the game's tick also updates the old
     * rotations and runs its base tick, so xRotO keeps whatever value it was given.
     */
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        tickCount++;
    }

    /** Moves by the movement as far as no block stops it. */
    public void move(MoverType type, Vec3 movement) {
        Vec3 moved = collide(movement);
        setPos(x + moved.x, y + moved.y, z + moved.z);
    }

    /** The movement that blocks allow: all of it, or none when a block is in the way (the stand-in does not slide or step). */
    private Vec3 collide(Vec3 movement) {
        return level().noCollision(this, getBoundingBox().move(movement)) ? movement : Vec3.ZERO;
    }

    public float xRotO;
    public float moveDist;

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public net.minecraft.core.BlockPos blockPosition() {
        return new net.minecraft.core.BlockPos(getBlockX(), getBlockY(), getBlockZ());
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }
}
