package dev.loki.lovisual.render.engine.renderer.warp;

/**
 * A screen-space warp of UI vertex positions, such as the perspective tilt of a panel.
 */
public interface RenderWarp {
    /** The warp that leaves every position where it is. */
    RenderWarp IDENTITY = new RenderWarp() {
        @Override
        public boolean active() {
            return false;
        }

        @Override
        public void map(double x, double y, double[] out2) {
            out2[0] = x;
            out2[1] = y;
        }

        @Override
        public double interpolationInvW(double x, double y) {
            return 1.0;
        }
    };

    boolean active();

    /** Writes the warped position of (x, y) into out2[0] and out2[1]. */
    void map(double x, double y, double[] out2);

    /** 1/w at (x, y), for perspective-correct interpolation of local coordinates. */
    double interpolationInvW(double x, double y);
}
