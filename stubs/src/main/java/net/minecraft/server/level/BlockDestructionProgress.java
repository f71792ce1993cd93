// Stand-in for another breaker's progress on a block (destroy stage 0..9), ordered by progress.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;

public class BlockDestructionProgress implements Comparable<BlockDestructionProgress> {
    private final int id;
    private final BlockPos pos;
    private int progress;

    public BlockDestructionProgress(int id, BlockPos pos) {
        this.id = id;
        this.pos = pos;
    }

    public int getId() {
        return id;
    }

    public BlockPos getPos() {
        return pos;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Stores the value as given, with no cap, unlike the game, which lowers any progress above 10
     * to 10.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public int compareTo(BlockDestructionProgress other) {
        return progress != other.progress ? Integer.compare(progress, other.progress) : Integer.compare(id, other.id);
    }
}
