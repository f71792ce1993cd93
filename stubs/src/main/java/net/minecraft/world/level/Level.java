// Stand-in for the game's level: a game time and the entities in it.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

import java.util.ArrayList;
import java.util.List;

public class Level {
    protected final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    public long getGameTime() {
        return gameTime;
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void tick() {
        gameTime++;
        for (Entity e : List.copyOf(entities)) {
            e.tick();
        }
    }
}
