package dev.loki.lovisual.mixins.sodium.terrain;

import dev.loki.lovisual.render.sodium.terrain.LoVisualTerrainSurfaceFlags;

import net.caffeinemc.mods.sodium.client.render.chunk.compile.pipeline.BlockRenderer;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexEncoder;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sodium compatibility: each block's surface flags are set on the block renderer's four vertices
 * before its model is meshed. Every quad of the block is buffered through those vertices, which
 * Sodium fills with position, colour, ao, texture and light only, so the flags reach each quad's encoding.
 */
@Mixin(BlockRenderer.class)
public abstract class SodiumBlockRendererMixin {
    @Shadow
    @Final
    private ChunkVertexEncoder.Vertex[] vertices;

    @Inject(method = "renderModel", at = @At("HEAD"))
    private void lovisual$setSurfaceFlags(BlockStateModel model, BlockState state, BlockPos pos, BlockPos origin, CallbackInfo ci) {
        LoVisualTerrainSurfaceFlags.apply(state, vertices);
    }
}
