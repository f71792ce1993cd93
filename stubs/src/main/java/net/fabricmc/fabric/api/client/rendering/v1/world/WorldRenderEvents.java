// Stand-in for Fabric API's world-render callbacks: the start of the main pass (the sky drawn), before and after entities, before translucent geometry, and where the main world pass ends.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    public static final Event<StartMain> START_MAIN = new Event<>(l -> ctx -> l.forEach(c -> c.startMain(ctx)));
    public static final Event<BeforeEntities> BEFORE_ENTITIES = new Event<>(l -> ctx -> l.forEach(c -> c.beforeEntities(ctx)));
    public static final Event<AfterEntities> AFTER_ENTITIES = new Event<>(l -> ctx -> l.forEach(c -> c.afterEntities(ctx)));
    public static final Event<BeforeTranslucent> BEFORE_TRANSLUCENT = new Event<>(l -> ctx -> l.forEach(c -> c.beforeTranslucent(ctx)));
    public static final Event<EndMain> END_MAIN = new Event<>(l -> ctx -> l.forEach(c -> c.endMain(ctx)));

    private WorldRenderEvents() {
    }

    @FunctionalInterface
    public interface StartMain {
        void startMain(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface BeforeEntities {
        void beforeEntities(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface AfterEntities {
        void afterEntities(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface BeforeTranslucent {
        void beforeTranslucent(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface EndMain {
        void endMain(WorldRenderContext context);
    }
}
