// Stand-in for the game's GUI draw context handed to HUD rendering.
package net.minecraft.client.gui;

public class GuiGraphicsExtractor {
    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    /** Items drawn through {@link #item} (the stand-in only counts them). */
    public int itemsDrawn;

    public void fill(com.mojang.blaze3d.pipeline.RenderPipeline pipeline, int x0, int y0, int x1, int y1, int color) {
    }

    public void outline(int x, int y, int width, int height, int color) {
    }

    /** GUI sprites drawn through {@link #blitSprite} (the stand-in only counts them). */
    public int spritesDrawn;

    public void blitSprite(com.mojang.blaze3d.pipeline.RenderPipeline pipeline, net.minecraft.resources.Identifier sprite,
                           int x, int y, int width, int height, int color) {
        spritesDrawn++;
    }

    public void itemDecorations(Font font, net.minecraft.world.item.ItemStack stack, int x, int y) {
    }

    public void text(Font font, net.minecraft.network.chat.Component text, int x, int y, int color) {
    }

    public void text(Font font, String text, int x, int y, int color) {
    }

    public int guiWidth() {
        return net.minecraft.client.Minecraft.getInstance().getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return net.minecraft.client.Minecraft.getInstance().getWindow().getGuiScaledHeight();
    }

    public void item(net.minecraft.world.item.ItemStack stack, int x, int y) {
        itemsDrawn++;
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
    }

    private final org.joml.Matrix3x2fStack pose = new org.joml.Matrix3x2fStack(16);

    public org.joml.Matrix3x2fStack pose() {
        return pose;
    }

    public void text(Font font, net.minecraft.network.chat.Component text, int x, int y, int color, boolean shadow) {
    }

    private void itemBar(net.minecraft.world.item.ItemStack stack, int x, int y) {
    }

    private void itemCooldown(net.minecraft.world.item.ItemStack stack, int x, int y) {
    }
}
