// Stand-in for the game's level: a game time and the entities in it.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Level implements BlockGetter {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    public long getGameTime() {
        return gameTime;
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
        return false;
    }

    public int getMinY() {
        return -64;
    }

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

    /** Boxes of the solid blocks that touch the area. */
    public List<AABB> getBlockCollisions(AABB area) {
        List<AABB> out = new ArrayList<>();
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            AABB box = new AABB(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1);
            if (!e.getValue().getCollisionShape(this, p).isEmpty() && box.intersects(area)) out.add(box);
        }
        return out;
    }

    public boolean noCollision(Entity entity, AABB box) {
        return getBlockCollisions(box).isEmpty();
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

    public void tick() {
        gameTime++;
        for (Entity e : List.copyOf(entities)) {
            e.tick();
        }
    }
}
