package dev.loki.lovisual.events;

import dev.loki.lovisual.events.meta.EventHandler;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends posted events to the {@link EventHandler} methods (private ones too) of registered
 * objects. Handlers of one event class run from the highest priority to the lowest; once a handler
 * cancels the event, the later ones are skipped.
 */
public final class EventBus {

    private record Listener(MethodHandle handle, int priority) {
    }

    /**
     * Each list is replaced as a whole on change, so post never sees a half-updated list.
     */
    private final Map<Class<?>, List<Listener>> listeners = new ConcurrentHashMap<>();

    public void register(Object owner) {
        for (Class<?> c = owner.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                EventHandler ann = m.getAnnotation(EventHandler.class);
                if (ann == null || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    continue;
                }
                try {
                    m.setAccessible(true);
                    MethodHandle handle = MethodHandles.lookup().unreflect(m).bindTo(owner);
                    add(m.getParameterTypes()[0], new Listener(handle, ann.priority()));
                } catch (ReflectiveOperationException | RuntimeException e) {
                    throw new IllegalStateException("Cannot register event handler " + m, e);
                }
            }
        }
    }

    public boolean hasListeners(Class<? extends Event> type) {
        List<Listener> list = listeners.get(type);
        return list != null && !list.isEmpty();
    }

    public void post(Event event) {
        List<Listener> list = listeners.get(event.getClass());
        if (list == null) return;
        for (Listener l : list) {
            if (event.isCancelled()) return;
            try {
                l.handle().invoke(event);
            } catch (RuntimeException | Error e) {
                throw e;
            } catch (Throwable t) {
                throw new IllegalStateException(t);
            }
        }
    }

    private void add(Class<?> type, Listener listener) {
        listeners.compute(type, (k, list) -> {
            List<Listener> next = list == null ? new ArrayList<>() : new ArrayList<>(list);
            next.add(listener);
            // Stable sort: equal priorities keep registration order.
            next.sort(Comparator.comparingInt(Listener::priority).reversed());
            return List.copyOf(next);
        });
    }
}
