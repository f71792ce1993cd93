// Stand-in for a sprite in a texture atlas (a model may be drawn with one in place of its own texture).
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
}
