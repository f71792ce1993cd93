// Stand-in for Fabric API's HUD element registry: mods' layers placed first, last, or before/after a game layer,
// and the game's layers replaced.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

import java.util.ArrayList;
import java.util.List;

public final class HudElementRegistry {
    private record Layer(Identifier id, HudElement element) {
    }

    /** The game's layers (drawn by its HUD) with the mods' layers among them, in drawing order. */
    private static final List<Layer> LAYERS = new ArrayList<>();

    static {
        for (Identifier id : VanillaHudElements.ORDER) {
            LAYERS.add(new Layer(id, (ctx, delta) -> net.minecraft.client.Minecraft.getInstance().gui.renderLayer(id, ctx)));
        }
    }

    private HudElementRegistry() {
    }

    public static void addFirst(Identifier id, HudElement element) {
        LAYERS.add(0, new Layer(id, element));
    }

    public static void addLast(Identifier id, HudElement element) {
        LAYERS.add(new Layer(id, element));
    }

    public static void attachElementBefore(Identifier beforeThis, Identifier id, HudElement element) {
        LAYERS.add(indexOf(beforeThis), new Layer(id, element));
    }

    public static void attachElementAfter(Identifier afterThis, Identifier id, HudElement element) {
        LAYERS.add(indexOf(afterThis) + 1, new Layer(id, element));
    }

    /** The layer of that id becomes what the replacer makes of it. */
    public static void replaceElement(Identifier id, java.util.function.Function<HudElement, HudElement> replacer) {
        int i = indexOf(id);
        LAYERS.set(i, new Layer(id, replacer.apply(LAYERS.get(i).element())));
    }

    private static int indexOf(Identifier id) {
        for (int i = 0; i < LAYERS.size(); i++) {
            if (LAYERS.get(i).id().equals(id)) return i;
        }
        throw new IllegalArgumentException("no HUD element " + id);
    }

    /** Draws every layer in order; the stand-in HUD calls it once a frame. */
    public static void render(GuiGraphicsExtractor context, DeltaTracker tickCounter) {
        for (Layer layer : List.copyOf(LAYERS)) layer.element().extractRenderState(context, tickCounter);
    }
}
