/*
 * Immutable records shared by the click GUI. They cover tab entries that tie an id and label to a
 * section, and queued text draw calls. There are cache keys that group text by renderer, size and
 * shadow, or by measured string or line height. Item icons carry two optional clip rectangles.
 */
package dev.loki.lovisual.features.gui.clickgui;

import dev.loki.lovisual.features.gui.clickgui.sections.ClickGuiSection;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import net.minecraft.world.item.ItemStack;

public final class ClickGuiModel {
    /**
     * Private constructor because the class only holds the nested records and is never
     * instantiated.
     */
    private ClickGuiModel() {
    }

    public record ClickGuiTabEntry(String id, String label, ClickGuiSection section) {
    }

    public record TextBatchItem(TextRenderer renderer, String text, float x, float y, float size, int argb,
                                boolean shadow) {
    }

    public record TextBatchKey(TextRenderer renderer, int sizeBits, boolean shadow) {
    }

    public record TextMeasureKey(TextRenderer renderer, int sizeBits, String text) {
    }

    public record TextHeightKey(TextRenderer renderer, int sizeBits) {
    }

    /**
     * Each of the two clip rectangles has its own flag, so an icon can carry neither, one or both.
     */
    public record PickerIcon(ItemStack stack, float x, float y, float scale, boolean hasGlobalClip,
                             float globalClipX, float globalClipY, float globalClipW, float globalClipH,
                             boolean hasClip, float clipX, float clipY, float clipW, float clipH) {
    }
}
