// Stand-in for the game's in-game HUD: holds the open screen and the HUD.
package net.minecraft.client.gui;

public class Gui {
    /** The in-game HUD parts (chat box, tab list). */
    public final Hud hud = new Hud();
    private net.minecraft.client.gui.screens.Screen screen;

    /** The open screen, or null in game. */
    public net.minecraft.client.gui.screens.Screen screen() {
        return screen;
    }

    /** Opens the screen (null closes it) and prints the change, as the launcher shows the open screen. */
    public void setScreen(net.minecraft.client.gui.screens.Screen screen) {
        net.minecraft.client.gui.screens.Screen old = this.screen;
        if (old != null && old != screen) {
            old.removed();
        }
        if (screen != old) {
            System.out.println("screen " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        }
        // As in the game, the screen is current before its init, so init may open another one.
        this.screen = screen;
        if (screen != null) {
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
            screen.init(mc, mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
        }
    }

    /** Draws the HUD: the game's layers and the mods' layers among them (Fabric's HUD element registry). */
    public void render(GuiGraphicsExtractor context, net.minecraft.client.DeltaTracker deltaTracker) {
        net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry.render(context, deltaTracker);
    }

    /** The game's own HUD layer of that id: the hotbar with the held items, the chat's lines. */
    public void renderLayer(net.minecraft.resources.Identifier layer, GuiGraphicsExtractor context) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (layer.getPath().equals("hotbar") && mc.player != null) {
            int x = context.guiWidth() / 2 - 91, y = context.guiHeight() - 22;
            context.blitSprite(net.minecraft.client.renderer.RenderPipelines.GUI_TEXTURED,
                    net.minecraft.resources.Identifier.withDefaultNamespace("hud/hotbar"), x, y, 182, 22, -1);
            for (int slot = 0; slot < 9; slot++) {
                net.minecraft.world.item.ItemStack stack = mc.player.getInventory().getItem(slot);
                context.item(stack, x + 3 + slot * 20, y + 3);
                context.itemDecorations(mc.font, stack, x + 3 + slot * 20, y + 3);
            }
        } else if (layer.getPath().equals("chat")) {
            hud.getChat().render(context);
        }
    }
}
