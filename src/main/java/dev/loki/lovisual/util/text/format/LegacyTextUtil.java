/*
 * Rebuilds a component whose text holds legacy "§" codes. Each component's own text, without its
 * siblings' text, is cut into runs at colour and reset codes, and each run carries the current
 * colour plus the base click and hover events. Siblings are converted the same way and appended
 * after the runs.
 */
package dev.loki.lovisual.util.text.format;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * Legacy colour codes in text ("§c", "§l", ...): the text after a colour code gets that colour;
 * format codes are dropped, "§r" goes back to the component's own colour.
 */
public final class LegacyTextUtil {
    /**
     * Indexed by the code's hex digit, 0 to 15.
     */
    private static final int[] COLORS = {
            0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};

    private LegacyTextUtil() {
    }

    /** The text without its "§x" codes. */
    public static String stripLegacy(String text) {
        // Each "§" is removed together with at most one following character, so a "§" at the very
        // end also goes.
        return text == null ? null : text.replaceAll("\u00a7.?", "");
    }

    /** The component itself when it has no code; else a copy split at the codes. */
    public static Component convertLegacyCodes(Component text) {
        if (text == null || text.getString().indexOf('\u00a7') < 0) return text;
        return convert(text);
    }

    private static MutableComponent convert(Component c) {
        String own = c.getString();
        List<Component> siblings = c.getSiblings();
        // getString includes the siblings' text after the component's own text, so their lengths
        // are cut off the end. For "ab" with a sibling "cd", "abcd" becomes "ab".
        for (Component sibling : siblings) own = own.substring(0, own.length() - sibling.getString().length());
        Style base = c.getStyle();
        MutableComponent out = Component.literal("").withStyle(base);
        TextColor color = base.getColor();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < own.length(); i++) {
            char ch = own.charAt(i);
            // A "§" at the very end has no code after it and is kept as ordinary text.
            if (ch == '\u00a7' && i + 1 < own.length()) {
                int code = Character.digit(Character.toLowerCase(own.charAt(i + 1)), 16);
                char f = Character.toLowerCase(own.charAt(i + 1));
                // Format codes such as "§l" are skipped without flushing, so the text on both
                // sides stays in one run.
                if (code >= 0 || f == 'r') {
                    flush(out, run, color, base);
                    color = code >= 0 ? TextColor.fromRgb(COLORS[code]) : base.getColor();
                }
                i++;
                continue;
            }
            run.append(ch);
        }
        flush(out, run, color, base);
        // Each sibling is converted from its own style and colour rather than from this
        // component's current colour.
        for (Component sibling : siblings) out.append(convert(sibling));
        return out;
    }

    private static void flush(MutableComponent out, StringBuilder run, TextColor color, Style base) {
        if (run.isEmpty()) return;
        out.append(Component.literal(run.toString()).withStyle(
                Style.EMPTY.withColor(color).withClickEvent(base.getClickEvent()).withHoverEvent(base.getHoverEvent())));
        run.setLength(0);
    }
}
