/*
 * Replaces the drawing of every AbstractButton with MenuButtonRenderer, which gets the button, the
 * draw context and the mouse position.
 */
package dev.loki.lovisual.mixins.gui.core;

import dev.loki.lovisual.features.gui.hud.nondraggable.impl.buttons.MenuButtonRenderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Menu buttons are drawn by {@link MenuButtonRenderer}, with its hover tilt, in place of the
 * game's sprite.
 */
@Mixin(AbstractButton.class)
public abstract class AbstractButtonMixin {
    @Inject(method = "extractWidgetRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V", at = @At("HEAD"), cancellable = true)
    private void lovisual$menuButton(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float delta, final CallbackInfo ci) {
        // MenuButtonRenderer receives the mouse position but not the frame delta.
        MenuButtonRenderer.render((AbstractButton) (Object) this, graphics, mouseX, mouseY);
        // The cancel is unconditional, so vanilla's sprite is never drawn for any AbstractButton,
        // menu or not.
        ci.cancel();
    }
}
