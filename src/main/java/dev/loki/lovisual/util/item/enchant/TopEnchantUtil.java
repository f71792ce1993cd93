package dev.loki.lovisual.util.item.enchant;

/**
 * Colour of an enchantment at its maximum level.
 */
public final class TopEnchantUtil {
    static final int TOP_COLOR = 0xFFFFC83D;

    private TopEnchantUtil() {
    }

    public static int topColor() {
        return TOP_COLOR;
    }
}
