// Stand-in for the game's GUI draw context handed to HUD rendering: each fill, sprite, text and item is collected
// into the GUI render state as an element of its pipeline, which the GUI renderer draws after the GUI is collected.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.RenderPipelines;

public class GuiGraphicsExtractor {
    private final GuiRenderState guiRenderState;

    public GuiGraphicsExtractor(net.minecraft.client.Minecraft minecraft, GuiRenderState guiRenderState, int mouseX, int mouseY) {
        this.guiRenderState = guiRenderState;
    }

    /** Quads of one pipeline; the stand-in keeps no geometry, only their four vertices each. */
    private record Quads(RenderPipeline pipeline, int quads) implements GuiElementRenderState {
        public void buildVertices(VertexConsumer consumer) {
            for (int i = 0; i < 4 * quads; i++) consumer.addVertex(null, 0.0F, 0.0F, 0.0F);
        }

        public TextureSetup textureSetup() {
            return TextureSetup.noTexture();
        }

        public ScreenRectangle scissorArea() {
            return null;
        }

        public ScreenRectangle bounds() {
            return null;
        }
    }

    private void draw(RenderPipeline pipeline, int quads) {
        if (quads > 0) guiRenderState.addGuiElement(new Quads(pipeline, quads));
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        fill(RenderPipelines.GUI, x0, y0, x1, y1, color);
    }

    /** Items drawn through {@link #item}. */
    public int itemsDrawn;

    public void fill(RenderPipeline pipeline, int x0, int y0, int x1, int y1, int color) {
        draw(pipeline, 1);
    }

    /** Four one-pixel fills along the edges. */
    public void outline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /** GUI sprites drawn through {@link #blitSprite}. */
    public int spritesDrawn;

    public void blitSprite(RenderPipeline pipeline, net.minecraft.resources.Identifier sprite,
                           int x, int y, int width, int height, int color) {
        spritesDrawn++;
        draw(pipeline, 1);
    }

    /** The stack's count and, for a worn item, its durability bar. */
    public void itemDecorations(Font font, net.minecraft.world.item.ItemStack stack, int x, int y) {
        if (stack.getCount() > 1) text(font, Integer.toString(stack.getCount()), x + 17, y + 9, -1, true);
        itemBar(stack, x, y);
    }

    /** An item's tooltip, drawn over the screen: its lines as text beside the pointer. */
    public void setTooltipForNextFrame(Font font, net.minecraft.world.item.ItemStack stack, int x, int y) {
        int lineY = y - 12;
        for (net.minecraft.network.chat.Component line : net.minecraft.client.gui.screens.Screen.getTooltipFromItem(
                net.minecraft.client.Minecraft.getInstance(), stack)) {
            text(font, line, x + 12, lineY, -1);
            lineY += 10;
        }
    }

    public void text(Font font, net.minecraft.network.chat.Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color, true);
    }

    public void text(Font font, String text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public int guiWidth() {
        return net.minecraft.client.Minecraft.getInstance().getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return net.minecraft.client.Minecraft.getInstance().getWindow().getGuiScaledHeight();
    }

    public void item(net.minecraft.world.item.ItemStack stack, int x, int y) {
        itemsDrawn++;
        if (!stack.isEmpty()) draw(RenderPipelines.GUI_TEXTURED, 1);
    }

    /** One glyph quad per character (spaces included, as the stand-in font keeps no glyph shapes). */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        draw(RenderPipelines.TEXT, text.length());
    }

    private final org.joml.Matrix3x2fStack pose = new org.joml.Matrix3x2fStack(16);

    public org.joml.Matrix3x2fStack pose() {
        return pose;
    }

    public void text(Font font, net.minecraft.network.chat.Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    private void itemBar(net.minecraft.world.item.ItemStack stack, int x, int y) {
        if (!stack.isBarVisible()) return;
        fill(x + 2, y + 13, x + 15, y + 15, 0xFF000000);
        fill(x + 2, y + 13, x + 2 + Math.round(13F * (stack.getMaxDamage() - stack.getDamageValue()) / stack.getMaxDamage()), y + 14,
                stack.getBarColor());
    }

    private void itemCooldown(net.minecraft.world.item.ItemStack stack, int x, int y) {
    }
}
