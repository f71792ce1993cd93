// Stand-in for the game's level: a game time and the entities in it.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Level implements CollisionGetter {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private long gameTime;
    private long defaultClockTime;

    public float rainLevel;
    protected float oRainLevel;
    protected float thunderLevel;
    protected float oThunderLevel;
    protected boolean isClientSide;

    /**
     * This stub ignores the partial tick; the game blends the previous and current rain level by
     * it.
     */
    public float getRainLevel(float partialTick) {
        return rainLevel;
    }

    public long getGameTime() {
        return gameTime;
    }

    /** The time of the dimension's day clock: the stand-in's clock runs one tick a tick and is never set. */
    public long getDefaultClockTime() {
        return defaultClockTime;
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    private final net.minecraft.world.scores.Scoreboard scoreboard = new net.minecraft.world.scores.Scoreboard();

    public net.minecraft.world.scores.Scoreboard getScoreboard() {
        return scoreboard;
    }

    /** The entities other than {@code except} whose boxes touch the area. */
    public List<Entity> getEntities(Entity except, AABB area) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && e.getBoundingBox().intersects(area)) out.add(e);
        }
        return out;
    }

    public net.minecraft.world.entity.player.Player getPlayerByUUID(java.util.UUID id) {
        for (Entity e : entities) {
            if (e instanceof net.minecraft.world.entity.player.Player p && p.getUUID().equals(id)) return p;
        }
        return null;
    }

    public Entity getEntity(int id) {
        for (Entity e : entities) {
            if (e.getId() == id) return e;
        }
        return null;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    /**
     * Fixed at the overworld's floor here; the game reads it from the dimension.
     */
    public int getMinY() {
        return -64;
    }

    /**
     * Always true here, unlike the game, which answers false for chunks that are not loaded.
     */
    public boolean hasChunkAt(BlockPos pos) {
        return true;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
        return true;
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /** The collision shapes of the solid blocks that touch the box, at their places in the level. */
    public Iterable<VoxelShape> getBlockCollisions(Entity entity, AABB box) {
        return () -> new BlockCollisions(this, box, blocks.entrySet().iterator());
    }

    public boolean noCollision(Entity entity, AABB box) {
        return !getBlockCollisions(entity, box).iterator().hasNext();
    }

    public boolean containsAnyLiquid(AABB box) {
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (!e.getValue().getFluidState().isEmpty()
                    && new AABB(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1).intersects(box)) return true;
        }
        return false;
    }

    public List<? extends net.minecraft.world.entity.player.Player> players() {
        List<net.minecraft.world.entity.player.Player> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof net.minecraft.world.entity.player.Player p) out.add(p);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, java.util.function.Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && area.intersects(e.getBoundingBox()) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    /** The first solid (or, for Fluid.ANY, fluid) block the segment enters, or a miss at its end. */
    public net.minecraft.world.phys.BlockHitResult clip(ClipContext ctx) {
        // Unlike the game, this treats each stopping block as a full cube, ignores the requested
        // Block shape kind and treats SOURCE_ONLY like NONE.
        net.minecraft.world.phys.Vec3 from = ctx.from(), to = ctx.to(), best = null;
        AABB bestBox = null;
        AABB area = new AABB(from.x, from.y, from.z, to.x, to.y, to.z);
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            AABB box = new AABB(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1);
            boolean stops = !e.getValue().getCollisionShape(this, p).isEmpty()
                    || ctx.fluid() == ClipContext.Fluid.ANY && !e.getValue().getFluidState().isEmpty();
            if (!stops || !box.intersects(area)) continue;
            net.minecraft.world.phys.Vec3 hit = box.clip(from, to).orElse(null);
            if (hit != null && (best == null || hit.distanceToSqr(from) < best.distanceToSqr(from))) {
                best = hit;
                bestBox = box;
            }
        }
        if (best == null) return new net.minecraft.world.phys.BlockHitResult(to, net.minecraft.core.Direction.UP, true);
        net.minecraft.core.Direction face = best.y >= bestBox.maxY - 1.0E-7 ? net.minecraft.core.Direction.UP
                : best.y <= bestBox.minY + 1.0E-7 ? net.minecraft.core.Direction.DOWN
                : best.x <= bestBox.minX + 1.0E-7 ? net.minecraft.core.Direction.WEST
                : best.x >= bestBox.maxX - 1.0E-7 ? net.minecraft.core.Direction.EAST
                : best.z <= bestBox.minZ + 1.0E-7 ? net.minecraft.core.Direction.NORTH : net.minecraft.core.Direction.SOUTH;
        return new net.minecraft.world.phys.BlockHitResult(best, face, false);
    }

    /** Full daylight everywhere: the stand-in level has no light engine. */
    public int getMaxLocalRawBrightness(BlockPos pos) {
        return 15;
    }

    public void playSound(Entity except, double x, double y, double z, net.minecraft.sounds.SoundEvent sound,
                          net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        // This stub only prints the sound id and pitch; the game plays the sound to nearby
        // players.
        System.out.println("sound " + sound.location() + " pitch " + pitch);
    }

    public void tick() {
        gameTime++;
        defaultClockTime++;
        oRainLevel = rainLevel;
        oThunderLevel = thunderLevel;
        for (Entity e : List.copyOf(entities)) {
            e.tick();
        }
    }

    public static final net.minecraft.resources.ResourceKey<Level> OVERWORLD =
            net.minecraft.resources.ResourceKey.create(null, net.minecraft.resources.Identifier.withDefaultNamespace("overworld"));

    public net.minecraft.resources.ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    public boolean isRaining() {
        return getRainLevel(1.0f) > 0.2f;
    }

    /** Block changes are shown at once here; the flags are the game's redraw hints. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    private final net.minecraft.world.level.lighting.LevelLightEngine lightEngine = new net.minecraft.world.level.lighting.LevelLightEngine();
    /** The biome everywhere in the stand-in level; the launcher may swap it (e.g. for snow). */
    public net.minecraft.world.level.biome.Biome biome = net.minecraft.world.level.biome.Biome.PLAINS;

    public net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> getBiome(BlockPos pos) {
        return net.minecraft.core.Holder.direct(biome);
    }

    public int getSeaLevel() {
        return 63;
    }

    public net.minecraft.world.level.lighting.LevelLightEngine getLightEngine() {
        return lightEngine;
    }

    /** The y above the highest blocking block in the column (the level's floor when the column is empty). */
    public int getHeight(net.minecraft.world.level.levelgen.Heightmap.Types type, int x, int z) {
        // This ignores the heightmap type and counts any non-air block, while the game's types
        // differ, such as MOTION_BLOCKING skipping blocks that do not block movement.
        int top = getMinY();
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.getX() == x && p.getZ() == z && !e.getValue().isAir()) top = Math.max(top, p.getY() + 1);
        }
        return top;
    }

    /** Open to the sky: no blocking block above the position. */
    public boolean canSeeSky(BlockPos pos) {
        return getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) <= pos.getY();
    }
}
