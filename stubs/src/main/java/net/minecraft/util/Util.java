// Stand-in for the game's utility holder: the monotonic millisecond clock.
package net.minecraft.util;

public final class Util {
    private Util() {
    }

    public static OS getPlatform() {
        return OS.LOCAL;
    }

    /** The desktop the game runs on; opening a link prints it, as there is no browser here. */
    public enum OS {
        LOCAL;

        public void openUri(String uri) {
            System.out.println("open " + uri);
        }

        public void openUri(java.net.URI uri) {
            openUri(uri.toString());
        }
    }

    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }
}
