/*
 * Mixin accessor onto CommandSuggestions.SuggestionsList exposing its screen rectangle, its
 * suggestion entries, and read and write access to its current and offset fields.
 */
package dev.loki.lovisual.mixins.accessors.chat;

import java.util.List;

import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.renderer.Rect2i;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CommandSuggestions.SuggestionsList.class)
public interface SuggestionWindowAccessor {

    @Accessor("rect")
    Rect2i getLoVisual$area();

    @Accessor("suggestionList")
    List<?> getLoVisual$suggestions();

    /**
     * The getter and the setter below bind to the same current field.
     */
    @Accessor("current")
    int getLoVisual$selection();

    @Accessor("current")
    void setLoVisual$selection(int selection);

    /**
     * The offset field appears here as inWindowIndex; its getter and setter share that one field.
     */
    @Accessor("offset")
    int getLoVisual$inWindowIndex();

    @Accessor("offset")
    void setLoVisual$inWindowIndex(int index);
}
