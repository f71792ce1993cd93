package dev.loki.lovisual.util.item.food;

/**
 * Colour of what no survival item can have, such as an enchantment over its maximum level.
 */
public final class IllegalItemUtil {
    static final int ILLEGAL_COLOR = 0xFFFF4D4D;

    private IllegalItemUtil() {
    }

    public static int illegalColor() {
        return ILLEGAL_COLOR;
    }
}
