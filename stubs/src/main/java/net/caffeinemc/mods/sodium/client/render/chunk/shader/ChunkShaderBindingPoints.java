// Stand-in for Sodium's binding points of the terrain program's vertex attributes.
package net.caffeinemc.mods.sodium.client.render.chunk.shader;

public class ChunkShaderBindingPoints {
    public static final int ATTRIBUTE_POSITION = 0;
    public static final int ATTRIBUTE_COLOR = 1;
    public static final int ATTRIBUTE_TEXTURE = 2;
    public static final int ATTRIBUTE_LIGHT_MATERIAL_INDEX = 3;
}
