/*
 * Eases two values each frame: a hotbar rise while a player exists, and a scale while a container
 * screen is open. onEnable seeds both, onFrame retargets and advances them, and the getters turn
 * them into a pixel offset and a scale.
 */
package dev.loki.lovisual.features.module.modules.visuals.player;

import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.util.animation.SmoothValue;
import dev.loki.lovisual.util.screen.ClientScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

@ModuleInfo(
        id = "animations",
        displayName = "Animations",
        aliases = {"animations"},
        category = ModuleCategory.VISUALS,
        description = "module.animations.description"
)
public final class Animations extends dev.loki.lovisual.features.module.core.Module {

    private static final String SETTING_HOTBAR_RAISE = "hotbar_raise";
    private static final String SETTING_INVENTORY_OPEN = "inventory";

    private static final float INVENTORY_OPEN_SPEED = 1.5F;
    private static final float HOTBAR_RAISE_SPEED = 0.5F;
    private static final float INVENTORY_MIN_SCALE = 0.9F;
    private static final float HOTBAR_RAISE_OFFSET_PX = 26.0F;

    private final BooleanValue hotbarRaise = bool("animationsHotbarRaise", SETTING_HOTBAR_RAISE, true);
    private final BooleanValue inventoryOpen = bool("animationsInventoryOpen", SETTING_INVENTORY_OPEN, true);

    private final SmoothValue hotbarRaiseValue = new SmoothValue(HOTBAR_RAISE_SPEED);
    private final SmoothValue inventoryOpenValue = new SmoothValue(INVENTORY_OPEN_SPEED);

    // Snaps both values without easing, so an already open container does not animate on enable,
    // and the hotbar starts from its false state to replay its rise.
    @Override
    public void onEnable() {
        Minecraft mc = Minecraft.getInstance();
        boolean containerOpen = ClientScreen.current(mc) instanceof AbstractContainerScreen<?>;
        inventoryOpenValue.setInstant(containerOpen);
        hotbarRaiseValue.setInstant(false);
    }

    @Override
    public void onFrame(float delta) {
        Minecraft mc = Minecraft.getInstance();
        // Both targets need a player, so leaving the world lowers the hotbar and closes the
        // container value.
        boolean inWorld = mc != null && mc.player != null;
        boolean containerOpen = inWorld && ClientScreen.current(mc) instanceof AbstractContainerScreen<?>;

        hotbarRaiseValue.setTarget(inWorld);
        hotbarRaiseValue.update(delta);

        inventoryOpenValue.setTarget(containerOpen);
        inventoryOpenValue.update(delta);
    }

    // The offset shrinks as the value climbs: at 0.5 it is 26 * 0.5 = 13 px, and at 1 it is 0;
    // with the module or setting off there is no offset.
    public float getHotbarRaiseOffset() {
        if (!isEnabled() || !hotbarRaise.get()) return 0.0F;
        return HOTBAR_RAISE_OFFSET_PX * (1.0F - hotbarRaiseValue.value());
    }

    // Linear from 0.9 to 1.0, so a value of 0.5 gives 0.9 + 0.1 * 0.5 = 0.95; with the module or
    // setting off it stays 1.
    public float getInventoryScale() {
        if (!isEnabled() || !inventoryOpen.get()) return 1.0F;
        return INVENTORY_MIN_SCALE + (1.0F - INVENTORY_MIN_SCALE) * inventoryOpenValue.value();
    }
}
