// Stand-in for Fabric API's level-render callbacks: the submits collected, the start of the main pass (the sky drawn),
// after the translucent features, before the translucent terrain, and where the main pass ends.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelRenderEvents {
    public static final Event<StartMain> START_MAIN = new Event<>(l -> ctx -> l.forEach(c -> c.startMain(ctx)));
    public static final Event<CollectSubmits> COLLECT_SUBMITS = new Event<>(l -> ctx -> l.forEach(c -> c.collectSubmits(ctx)));
    public static final Event<AfterTranslucentFeatures> AFTER_TRANSLUCENT_FEATURES = new Event<>(l -> ctx -> l.forEach(c -> c.afterTranslucentFeatures(ctx)));
    public static final Event<BeforeTranslucentTerrain> BEFORE_TRANSLUCENT_TERRAIN = new Event<>(l -> ctx -> l.forEach(c -> c.beforeTranslucentTerrain(ctx)));
    public static final Event<EndMain> END_MAIN = new Event<>(l -> ctx -> l.forEach(c -> c.endMain(ctx)));

    private LevelRenderEvents() {
    }

    @FunctionalInterface
    public interface StartMain {
        void startMain(LevelTerrainRenderContext context);
    }

    @FunctionalInterface
    public interface CollectSubmits {
        void collectSubmits(LevelRenderContext context);
    }

    @FunctionalInterface
    public interface AfterTranslucentFeatures {
        void afterTranslucentFeatures(LevelRenderContext context);
    }

    @FunctionalInterface
    public interface BeforeTranslucentTerrain {
        void beforeTranslucentTerrain(LevelRenderContext context);
    }

    @FunctionalInterface
    public interface EndMain {
        void endMain(LevelRenderContext context);
    }
}
