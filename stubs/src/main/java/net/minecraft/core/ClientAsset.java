// Stand-in for the game's client-side assets (textures named by id).
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface ClientAsset {
    record Texture(Identifier texturePath) implements ClientAsset {
    }
}
