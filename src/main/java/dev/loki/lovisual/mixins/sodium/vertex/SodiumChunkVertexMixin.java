package dev.loki.lovisual.mixins.sodium.vertex;

import dev.loki.lovisual.render.sodium.terrain.vertex.LoVisualChunkVertexExtension;

import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexEncoder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sodium compatibility: stores per-vertex surface flags on terrain vertices and keeps them
 * when Sodium copies one vertex into another.
 */
@Mixin(ChunkVertexEncoder.Vertex.class)
public abstract class SodiumChunkVertexMixin implements LoVisualChunkVertexExtension {

    /**
     * Per-vertex storage. It stays 0 until set.
     */
    @Unique
    private int lovisual$surfaceFlags;

    /**
     * Copies the surface flags along with the vanilla vertex data in {@code copyVertexTo}.
     */
    @Inject(method = "copyVertexTo", at = @At("HEAD"))
    private static void lovisual$copyVertexData(ChunkVertexEncoder.Vertex src, ChunkVertexEncoder.Vertex out, CallbackInfo ci) {
        ((LoVisualChunkVertexExtension) src).lovisual$copyData((LoVisualChunkVertexExtension) out);
    }

    @Override
    public void lovisual$setSurfaceFlags(int flags) {
        this.lovisual$surfaceFlags = flags;
    }

    @Override
    public int lovisual$getSurfaceFlags() {
        return this.lovisual$surfaceFlags;
    }

    /**
     * Called at the HEAD of copyVertexTo, from source to destination. Without it, a copied vertex
     * would keep whatever flags it held before.
     */
    @Override
    public void lovisual$copyData(LoVisualChunkVertexExtension out) {
        // This always overwrites, even with 0, so stale flags on a reused destination vertex are
        // cleared.
        out.lovisual$setSurfaceFlags(this.lovisual$surfaceFlags);
    }
}
