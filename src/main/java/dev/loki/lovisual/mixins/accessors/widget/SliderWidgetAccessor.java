/*
 * Reads a slider's private value and its dragging flag, so outside code can see the current
 * position and whether a drag is in progress.
 */
package dev.loki.lovisual.mixins.accessors.widget;

import net.minecraft.client.gui.components.AbstractSliderButton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractSliderButton.class)
public interface SliderWidgetAccessor
{
    @Accessor("value")
    double lovisual$getValue();

    @Accessor("dragging")
    boolean lovisual$isDragging();
}
