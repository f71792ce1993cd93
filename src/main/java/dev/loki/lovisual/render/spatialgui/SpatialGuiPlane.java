package dev.loki.lovisual.render.spatialgui;

import org.joml.Vector3f;

/**
 * The in-world placement of the spatial GUI: a quad defined by a center plus right/up axes
 * and half-extents measured along those axes.
 */
public final class SpatialGuiPlane {

    /** The currently published plane; null when none is published. */
    private static volatile SpatialGuiPlane active;

    private final Vector3f center;
    private final Vector3f right;
    private final Vector3f up;
    /** Half-width / half-height of the quad in right/up axis units (for uv math). */
    private final float halfWidth;
    private final float halfHeight;
    /** The GUI surface size the hit coordinates are scaled to. */
    private final int guiWidth;
    private final int guiHeight;

    public SpatialGuiPlane(final Vector3f center, final Vector3f right, final Vector3f up,
                           final float halfWidth, final float halfHeight,
                           final int guiWidth, final int guiHeight) {
        // The vectors are stored by reference, so mutating them after construction moves or
        // reshapes the quad.
        this.center = center;
        this.right = right;
        this.up = up;
        this.halfWidth = halfWidth;
        this.halfHeight = halfHeight;
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    /**
     * The volatile field lets a plane published on one thread be seen by readers on another.
     */
    public static void publish(final SpatialGuiPlane plane) {
        active = plane;
    }

    public static void clear() {
        active = null;
    }

    public static SpatialGuiPlane current() {
        return active;
    }

    /**
     * Ray-plane intersection with this quad. On hit, writes the GUI-pixel coordinates
     * (x to the right, y downward) into {@code outPixelXY} and returns true. Returns false on a
     * miss (parallel, behind the origin, or outside the quad's half-extents).
     */
    public boolean rayToGuiCoords(final Vector3f rayOrigin, final Vector3f rayDir, final float[] outPixelXY) {
        // right x up gives the quad normal.
        final Vector3f normal = new Vector3f(this.right).cross(this.up, new Vector3f()).normalize();
        // A near-zero value means the ray runs parallel to the plane and cannot meet it.
        final float denom = normal.dot(rayDir);
        if (Math.abs(denom) < 1.0e-6F) {
            return false;
        }
        final Vector3f toCenter = new Vector3f(this.center).sub(rayOrigin);
        // t counts multiples of rayDir. A value of 0 or less means the plane sits at or behind the
        // origin.
        final float t = toCenter.dot(normal) / denom;
        if (t <= 0.0F) {
            return false;
        }
        final Vector3f hit = new Vector3f(rayDir).mul(t).add(rayOrigin);
        // Decompose hit-center onto the right/up axes.
        final Vector3f d = hit.sub(this.center);
        // Dividing by the squared length gives u in axis units. For example, right=(2,0,0) and
        // d=(4,0,0) give u=8/4=2.
        final float u = d.dot(this.right) / (this.right.length() * this.right.length());
        final float v = d.dot(this.up) / (this.up.length() * this.up.length());
        if (u < -this.halfWidth || u > this.halfWidth || v < -this.halfHeight || v > this.halfHeight) {
            return false;
        }
        // Map plane-space (u,v) in [-half,half] to GUI pixels: x right, y down, v=+up maps to y=0.
        final float nx = (u + this.halfWidth) / (2.0F * this.halfWidth);
        final float ny = 1.0F - (v + this.halfHeight) / (2.0F * this.halfHeight);
        outPixelXY[0] = nx * this.guiWidth;
        outPixelXY[1] = ny * this.guiHeight;
        return true;
    }
}
