// Stand-in for the game's textures and samplers a GUI draw binds: only the setup that binds none.
package net.minecraft.client.gui.render;

public record TextureSetup() {
    private static final TextureSetup NO_TEXTURE_SETUP = new TextureSetup();

    public static TextureSetup noTexture() {
        return NO_TEXTURE_SETUP;
    }
}
