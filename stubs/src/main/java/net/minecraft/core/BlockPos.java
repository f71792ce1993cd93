// Stand-in for the game's block position.
package net.minecraft.core;

public class BlockPos {
    private int x;
    private int y;
    private int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static BlockPos containing(Position pos) {
        return containing(pos.x(), pos.y(), pos.z());
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos above() {
        return offset(0, 1, 0);
    }

    public BlockPos below() {
        return offset(0, -1, 0);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        // This prints bare numbers, while the game's form names each field, as in x=1.
        return "BlockPos{" + x + ", " + y + ", " + z + "}";
    }

    public BlockPos immutable() {
        // This always gives a new object, while the game's BlockPos returns itself and only a
        // mutable position makes a copy.
        return new BlockPos(x, y, z);
    }

    public double distToCenterSqr(Position pos) {
        double dx = x + 0.5 - pos.x(), dy = y + 0.5 - pos.y(), dz = z + 0.5 - pos.z();
        return dx * dx + dy * dy + dz * dz;
    }

    /** A position that can be moved in place. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos setWithOffset(BlockPos pos, Direction direction) {
            ((BlockPos) this).x = pos.x + direction.getStepX();
            ((BlockPos) this).y = pos.y + direction.getStepY();
            ((BlockPos) this).z = pos.z + direction.getStepZ();
            return this;
        }
    }
}
