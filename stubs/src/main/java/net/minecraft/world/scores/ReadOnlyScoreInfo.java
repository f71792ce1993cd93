// Stand-in for the game's read view of one score.
package net.minecraft.world.scores;

public interface ReadOnlyScoreInfo {
    int value();
}
