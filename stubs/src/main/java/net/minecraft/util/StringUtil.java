// Stand-in for the game's string helpers: which characters chat accepts.
package net.minecraft.util;

public final class StringUtil {
    private StringUtil() {
    }

    /** Chat takes every printable character but the section sign and DEL. */
    public static boolean isAllowedChatCharacter(int c) {
        return c != 167 && c >= 32 && c != 127;
    }
}
