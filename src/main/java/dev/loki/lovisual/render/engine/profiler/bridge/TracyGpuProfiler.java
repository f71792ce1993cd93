package dev.loki.lovisual.render.engine.profiler.bridge;

/**
 * GPU zones for the Tracy profiler. Tracy is not bundled with the client, so zones record nothing.
 */
public final class TracyGpuProfiler {
    private static final Scope NONE = new Scope();

    private TracyGpuProfiler() {
    }

    public static Scope beginZone(String name) {
        return NONE;
    }

    /** One GPU zone; closing it ends the zone. */
    public static final class Scope implements AutoCloseable {
        private Scope() {
        }

        @Override
        public void close() {
        }
    }
}
