// Stand-in for a button that shows a sprite icon: the sprite and its size (what the mod's accessor reads).
package net.minecraft.client.gui.components;

public class SpriteIconButton {
    protected WidgetSprites sprite;
    protected int spriteWidth;
    protected int spriteHeight;
}
