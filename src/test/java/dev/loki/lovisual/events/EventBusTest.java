/*
 * Registers this test object on a new bus and posts tick events to it. Its handlers record their
 * order in a list, and a flag makes the middle one cancel the event.
 */
package dev.loki.lovisual.events;

import dev.loki.lovisual.events.impl.render.GameTickEvent;
import dev.loki.lovisual.events.meta.EventHandler;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The test instance is the listener: register(this) finds its private annotated methods, which
 * write into the list shared with the test.
 */
class EventBusTest {
    private final List<String> calls = new ArrayList<>();
    private boolean cancelAtMiddle;

    @EventHandler(priority = -5)
    private void low(GameTickEvent e) {
        calls.add("low");
    }

    @EventHandler(priority = 10)
    private void high(GameTickEvent e) {
        calls.add("high");
    }

    /**
     * No priority given, so it runs between 10 and -5; the observed order is high, middle, low.
     */
    @EventHandler
    private void middle(GameTickEvent e) {
        calls.add("middle");
        // Cancelling here must keep the lower-priority handler from running.
        if (cancelAtMiddle) e.cancel();
    }

    @Test
    void handlersRunByPriorityAndACancelStopsTheRest() {
        EventBus bus = new EventBus();
        // A new bus reports no listeners until an object with handlers for the event is
        // registered.
        assertFalse(bus.hasListeners(GameTickEvent.class));
        bus.register(this);
        assertTrue(bus.hasListeners(GameTickEvent.class));

        bus.post(new GameTickEvent());
        assertEquals(List.of("high", "middle", "low"), calls);

        calls.clear();
        cancelAtMiddle = true;
        GameTickEvent event = new GameTickEvent();
        bus.post(event);
        assertEquals(List.of("high", "middle"), calls);
        // The event itself carries the cancelled flag back to the poster.
        assertTrue(event.isCancelled());
    }
}
