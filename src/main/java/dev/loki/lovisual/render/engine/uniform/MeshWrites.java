package dev.loki.lovisual.render.engine.uniform;

import dev.loki.lovisual.render.engine.renderer.warp.RenderWarp;
import dev.loki.lovisual.render.engine.renderer.warp.RenderWarpStack;

import org.lwjgl.system.MemoryUtil;

/**
 * Shared vertex write operations.
 */
final class MeshWrites {
    private MeshWrites() {
    }

    /**
     * Writes a world-space double coordinate as float, relative to the camera on X and Z.
     */
    static MeshBuilder vec3(MeshBuilder m, double x, double y, double z) {
        // The size given to the check equals the bytes written and the pointer advance, here 12.
        MeshDebugChecks.vertexWrite(m, 12, "Position3");
        long p = m.verticesPtr;
        // Only X and Z are made camera-relative; Y is written as given. The subtraction runs in
        // double before the float cast.
        MemoryUtil.memPutFloat(p, (float) (x - m.cameraX));
        MemoryUtil.memPutFloat(p + 4L, (float) y);
        MemoryUtil.memPutFloat(p + 8L, (float) (z - m.cameraZ));
        m.verticesPtr += 12;
        return m;
    }

    /**
     * Writes a projected 2D position, applying the active warp when one is active.
     */
    static MeshBuilder vec2(MeshBuilder m, double x, double y) {
        MeshDebugChecks.vertexWrite(m, 8, "Position2");
        RenderWarp warp = RenderWarpStack.current();
        if (warp.active()) {
            // The warp writes its result into the builder's reusable warped2 array, so indexes 0
            // and 1 must be read before the next map call.
            warp.map(x, y, m.warped2);
            x = m.warped2[0];
            y = m.warped2[1];
        }
        long p = m.verticesPtr;
        MemoryUtil.memPutFloat(p, (float) x);
        MemoryUtil.memPutFloat(p + 4L, (float) y);
        m.verticesPtr += 8;
        return m;
    }

    /**
     * Writes a raw 2D position without applying the active warp.
     */
    static MeshBuilder raw2(MeshBuilder m, double x, double y) {
        MeshDebugChecks.vertexWrite(m, 8, "Raw2");
        long p = m.verticesPtr;
        MemoryUtil.memPutFloat(p, (float) x);
        MemoryUtil.memPutFloat(p + 4L, (float) y);
        m.verticesPtr += 8;
        return m;
    }

    /**
     * Writes perspective-correct local coordinates plus the interpolation inverse-w in z; w is zero.
     */
    static MeshBuilder local2(MeshBuilder m, double x, double y) {
        MeshDebugChecks.vertexWrite(m, 16, "Local");
        RenderWarp warp = RenderWarpStack.current();
        // With no active warp, invW is 1.0, so x and y are stored unchanged and z holds 1.
        double invW = warp.active() ? warp.interpolationInvW(x, y) : 1.0;
        long p = m.verticesPtr;
        MemoryUtil.memPutFloat(p, (float) (x * invW));
        MemoryUtil.memPutFloat(p + 4L, (float) (y * invW));
        MemoryUtil.memPutFloat(p + 8L, (float) invW);
        MemoryUtil.memPutFloat(p + 12L, 0.0f);
        m.verticesPtr += 16;
        return m;
    }

    /**
     * Writes a generic four-component float vector.
     */
    static MeshBuilder vec4(MeshBuilder m, float x, float y, float z, float w) {
        MeshDebugChecks.vertexWrite(m, 16, "Vec4");
        long p = m.verticesPtr;
        MemoryUtil.memPutFloat(p, x);
        MemoryUtil.memPutFloat(p + 4L, y);
        MemoryUtil.memPutFloat(p + 8L, z);
        MemoryUtil.memPutFloat(p + 12L, w);
        m.verticesPtr += 16;
        return m;
    }

    /**
     * Writes RGBA8 channels and applies the builder-scoped alpha multiplier to the alpha byte.
     */
    static MeshBuilder color(MeshBuilder m, int r, int g, int b, int a) {
        MeshDebugChecks.vertexWrite(m, 4, "Color");
        long p = m.verticesPtr;
        // r, g and b keep only their low 8 bits; only alpha is scaled and clamped.
        MemoryUtil.memPutByte(p, (byte) r);
        MemoryUtil.memPutByte(p + 1L, (byte) g);
        MemoryUtil.memPutByte(p + 2L, (byte) b);
        // Alpha is multiplied by the builder alpha, truncated, then clamped to 0..255, e.g. a=200,
        // alpha=0.5 gives 100.
        MemoryUtil.memPutByte(p + 3L, (byte) Math.max(0, Math.min(255, (int) (a * m.alpha))));
        m.verticesPtr += 4;
        return m;
    }
}
