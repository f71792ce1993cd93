package dev.loki.lovisual.mixins.sodium.terrain;

import dev.loki.lovisual.render.sodium.terrain.LoVisualChunkMeshFormats;

import net.caffeinemc.mods.sodium.client.render.chunk.RenderSectionManager;
import net.caffeinemc.mods.sodium.client.render.chunk.region.RenderRegion;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Sodium compatibility: the terrain is meshed, stored and drawn with the vertex type that carries
 * surface flags. Sodium's section manager makes its chunk renderer (whose terrain pipeline takes the
 * type's format as its vertex binding) and its chunk builder with the current type, and each region
 * counts its geometry arena in the current type's vertex size; every one of those reads gets the
 * surface-flags type, so mesh, arena and draw share one format.
 */
@Mixin({RenderSectionManager.class, RenderRegion.DeviceResources.class})
public class SodiumTerrainVertexTypeMixin {
    @Redirect(method = "<init>", at = @At(value = "INVOKE",
            target = "Lnet/caffeinemc/mods/sodium/client/render/chunk/vertex/format/ChunkMeshFormats;getCurrent()Lnet/caffeinemc/mods/sodium/client/render/chunk/vertex/format/ChunkVertexType;"))
    private ChunkVertexType lovisual$surfaceFlagsType() {
        return LoVisualChunkMeshFormats.SURFACE_FLAGS;
    }
}
