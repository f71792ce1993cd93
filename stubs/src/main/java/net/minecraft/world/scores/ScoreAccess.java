// Stand-in for the game's write view of one score.
package net.minecraft.world.scores;

public interface ScoreAccess {
    void set(int value);
}
