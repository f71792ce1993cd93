// Stand-in for a button that shows a sprite icon.
package net.minecraft.client.gui.components;

public class SpriteIconButton extends AbstractWidget {
    protected final WidgetSprites sprite;
    protected final int spriteWidth;
    protected final int spriteHeight;

    public SpriteIconButton(int width, int height, WidgetSprites sprite, int spriteWidth, int spriteHeight) {
        super(0, 0, width, height);
        this.sprite = sprite;
        this.spriteWidth = spriteWidth;
        this.spriteHeight = spriteHeight;
    }
}
