// Stand-in for the game's styled character sequence (one line of rendered text).
package net.minecraft.util;

public interface FormattedCharSequence {
}
