// Stand-in for the game's holder of the texture atlases (the stand-in stitches none).
package net.minecraft.client.resources.model.sprite;

public class AtlasManager {
}
