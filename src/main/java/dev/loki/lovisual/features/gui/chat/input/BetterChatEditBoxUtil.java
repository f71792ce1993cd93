package dev.loki.lovisual.features.gui.chat.input;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.util.Mth;

/**
 * Helpers around the chat's EditBox: a cursor move kept inside the text, and the bounds of the
 * selection, which always has the cursor at one end.
 */
public final class BetterChatEditBoxUtil {
    private BetterChatEditBoxUtil() {
    }

    /** Moves the cursor, clamped to the text, and drops the selection. */
    public static void setCursorSafe(EditBox field, int position) {
        int pos = Mth.clamp(position, 0, field.getValue().length());
        field.setCursorPosition(pos);
        field.setHighlightPos(pos);
    }

    public static int selectionStart(EditBox field, int cursor) {
        int len = field.getHighlighted().length();
        return len == 0 || field.getValue().startsWith(field.getHighlighted(), cursor) ? cursor : cursor - len;
    }

    public static int selectionEnd(EditBox field, int cursor) {
        int len = field.getHighlighted().length();
        return len > 0 && field.getValue().startsWith(field.getHighlighted(), cursor) ? cursor + len : cursor;
    }
}
