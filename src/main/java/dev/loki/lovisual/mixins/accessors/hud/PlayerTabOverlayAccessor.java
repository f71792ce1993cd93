/*
 * Mixin accessor reading the header and footer Component fields of a PlayerTabOverlay, returned
 * exactly as the overlay stores them.
 */
package dev.loki.lovisual.mixins.accessors.hud;

import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(PlayerTabOverlay.class)
public interface PlayerTabOverlayAccessor {

    @Accessor("header")
    Component lovisual$getHeader();

    @Accessor("footer")
    Component lovisual$getFooter();
}
