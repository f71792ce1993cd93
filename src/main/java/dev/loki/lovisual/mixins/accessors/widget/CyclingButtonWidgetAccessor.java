/*
 * Reads three private fields of a CycleButton: its sprite supplier, its display state and the
 * function that turns a value of type T into display text, with T matching the button's value
 * type.
 */
package dev.loki.lovisual.mixins.accessors.widget;

import java.util.function.Function;

import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CycleButton.class)
public interface CyclingButtonWidgetAccessor<T>
{
    @Accessor("spriteSupplier")
    CycleButton.SpriteSupplier<T> lovisual$getIcon();

    @Accessor("displayState")
    CycleButton.DisplayState lovisual$getLabelType();

    @Accessor("valueStringifier")
    Function<T, Component> lovisual$getValueToText();
}
