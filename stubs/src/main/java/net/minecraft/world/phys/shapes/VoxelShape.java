// Stand-in for a block's collision shape: empty or one box in block coordinates.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final AABB box;

    public VoxelShape(AABB box) {
        this.box = box;
    }

    public boolean isEmpty() {
        return box == null;
    }

    /**
     * An empty shape gives null here; the game's VoxelShape throws UnsupportedOperationException
     * when asked for the bounds of an empty shape.
     */
    public AABB bounds() {
        return box;
    }

    public java.util.List<AABB> toAabbs() {
        return box == null ? java.util.List.of() : java.util.List.of(box);
    }

    public double min(net.minecraft.core.Direction.Axis axis) {
        if (box == null) return Double.POSITIVE_INFINITY;
        return switch (axis) { case X -> box.minX; case Y -> box.minY; case Z -> box.minZ; };
    }

    public double max(net.minecraft.core.Direction.Axis axis) {
        if (box == null) return Double.NEGATIVE_INFINITY;
        return switch (axis) { case X -> box.maxX; case Y -> box.maxY; case Z -> box.maxZ; };
    }

    public VoxelShape move(double dx, double dy, double dz) {
        return box == null ? this : new VoxelShape(box.move(dx, dy, dz));
    }

    public void forAllBoxes(BoxConsumer consumer) {
        if (box != null) consumer.consume(box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ);
    }

    /** The twelve edges of the box. */
    public void forAllEdges(BoxConsumer consumer) {
        if (box == null) return;
        double[] xs = {box.minX, box.maxX}, ys = {box.minY, box.maxY}, zs = {box.minZ, box.maxZ};
        for (int a = 0; a < 2; a++) {
            for (int b = 0; b < 2; b++) {
                consumer.consume(xs[0], ys[a], zs[b], xs[1], ys[a], zs[b]);
                consumer.consume(xs[a], ys[0], zs[b], xs[a], ys[1], zs[b]);
                consumer.consume(xs[a], ys[b], zs[0], xs[a], ys[b], zs[1]);
            }
        }
    }

    @FunctionalInterface
    public interface BoxConsumer {
        void consume(double x1, double y1, double z1, double x2, double y2, double z2);
    }
}
