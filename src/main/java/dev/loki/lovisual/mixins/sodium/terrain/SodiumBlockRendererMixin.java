package dev.loki.lovisual.mixins.sodium.terrain;

import dev.loki.lovisual.render.sodium.terrain.LoVisualChunkMeshFormats;
import dev.loki.lovisual.render.sodium.terrain.LoVisualTerrainSurfaceFlags;

import net.caffeinemc.mods.sodium.client.render.chunk.compile.pipeline.BlockRenderer;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexEncoder;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexType;
import net.minecraft.world.level.block.state.BlockState;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Sodium compatibility: the terrain is meshed with the vertex type that carries surface flags, and
 * each block's quad gets its flags before it is written.
 */
@Mixin(BlockRenderer.class)
public abstract class SodiumBlockRendererMixin {
    @Shadow
    @Final
    private ChunkVertexEncoder.Vertex[] vertices;

    @Redirect(method = "<init>", at = @At(value = "FIELD", opcode = Opcodes.GETSTATIC,
            target = "Lnet/caffeinemc/mods/sodium/client/render/chunk/vertex/format/ChunkMeshFormats;COMPACT:Lnet/caffeinemc/mods/sodium/client/render/chunk/vertex/format/ChunkVertexType;"))
    private ChunkVertexType lovisual$surfaceFlagsVertexType() {
        return LoVisualChunkMeshFormats.SURFACE_FLAGS;
    }

    @Inject(method = "bufferQuad", at = @At("HEAD"))
    private void lovisual$setSurfaceFlags(BlockState state, long ptr, CallbackInfoReturnable<Long> cir) {
        LoVisualTerrainSurfaceFlags.apply(state, vertices);
    }
}
