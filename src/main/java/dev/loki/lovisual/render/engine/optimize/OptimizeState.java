/*
 * Keeps four global rendering switches in static volatile fields. apply sets all four at once,
 * reset clears them through apply, and each getter reads its flag independently.
 */
package dev.loki.lovisual.render.engine.optimize;

public enum OptimizeState {
    /**
     * Having no constants, the enum can never be instantiated and serves only as a static holder.
     */
    ;

    private static volatile boolean noGlass = false;
    private static volatile boolean litePost = false;
    private static volatile boolean liteSky = false;
    private static volatile boolean leanHud = false;

    public static boolean isNoGlass() {
        return noGlass;
    }

    public static boolean isLitePost() {
        return litePost;
    }

    public static boolean isLiteSky() {
        return liteSky;
    }

    public static boolean isLeanHud() {
        return leanHud;
    }

    /**
     * The arguments map in order to noGlass, litePost, liteSky and leanHud. The four writes are
     * separate, so a concurrent reader can see some flags updated and others not yet.
     */
    public static void apply(boolean glass, boolean post, boolean sky, boolean hud) {
        noGlass = glass;
        litePost = post;
        liteSky = sky;
        leanHud = hud;
    }

    public static void reset() {
        apply(false, false, false, false);
    }
}
