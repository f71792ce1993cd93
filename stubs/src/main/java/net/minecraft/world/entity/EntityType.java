// Stand-in for the game's entity type: known by its registry name.
package net.minecraft.world.entity;

public record EntityType<T extends Entity>(String name) {
    @Override
    public String toString() {
        return name;
    }
}
