package dev.loki.lovisual.render.engine.msaa;

import dev.loki.lovisual.config.i18n.MainConfig;

/**
 * The multisampling of the world's 3D targets.
 */
public final class MsaaWorldTarget {
    private MsaaWorldTarget() {
    }

    /** The sample count of the world target; 1 or less means no MSAA. */
    public static int getSamples() {
        return MainConfig.get().getMsaa3dSamples();
    }

    /** Whether the world is drawn multisampled. */
    public static boolean isActive() {
        return getSamples() > 1;
    }
}
