/*
 * Keeps the registered HUD widgets in two views: an id map read and written only under the class
 * lock, and a copy-on-write list that lookups by class, ticking and layout walk without locking.
 * Widgets enter only through register, which loads a widget's saved state before putting it in
 * either view, so no reader meets an unloaded widget. The rendered set only grows; the class never
 * removes from it.
 */
package dev.loki.lovisual.features.gui.hud.draggable.registry;

import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;
import dev.loki.lovisual.util.logging.DebugLog;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered widgets by id and class, their ticking, and which widgets were drawn this
 * session.
 */
public final class RegistryWidgetStore {
    /**
     * Keeps registration order; being copy-on-write, it lets tickAll, get and layout loops iterate
     * while another thread registers, each loop seeing a snapshot.
     */
    private static final List<DraggableHudElement> WIDGETS = new CopyOnWriteArrayList<>();
    /**
     * LinkedHashMap is not thread-safe on its own; it is touched only in the synchronized register
     * and findById.
     */
    private static final Map<String, DraggableHudElement> BY_ID = new LinkedHashMap<>();
    /**
     * Compares widgets by identity rather than equals, so two widgets that compare equal are still
     * tracked apart.
     */
    private static final Set<DraggableHudElement> RENDERED = Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    private RegistryWidgetStore() {
    }

    /** Adds a widget once per id and reads its saved state. */
    public static synchronized void register(DraggableHudElement w) {
        // A null widget or a second widget with an id already present is ignored without error;
        // the first registration for an id wins.
        if (w == null || BY_ID.containsKey(w.getId())) return;
        w.load();
        BY_ID.put(w.getId(), w);
        WIDGETS.add(w);
    }

    public static List<DraggableHudElement> getWidgets() {
        // A read-only view over the live list, so widgets registered later show through it.
        return Collections.unmodifiableList(WIDGETS);
    }

    public static DraggableHudElement getById(String id) {
        return findById(id);
    }

    public static synchronized DraggableHudElement findById(String id) {
        return id == null ? null : BY_ID.get(id);
    }

    public static boolean isEnabled(String id) {
        DraggableHudElement w = findById(id);
        return w != null && w.isEnabled();
    }

    public static boolean isEnabled(Class<? extends DraggableHudElement> type) {
        DraggableHudElement w = get(type);
        return w != null && w.isEnabled();
    }

    public static <T extends DraggableHudElement> T get(Class<T> type) {
        // Linear scan in registration order; isInstance also matches subclasses, so with two
        // related widget types the one registered first is returned.
        for (DraggableHudElement w : WIDGETS) {
            if (type.isInstance(w)) return type.cast(w);
        }
        return null;
    }

    /** Ticks the enabled widgets; one failing widget does not stop the others. */
    public static void tickAll() {
        for (DraggableHudElement w : WIDGETS) {
            if (!w.isEnabled()) continue;
            try {
                w.onTick();
            } catch (RuntimeException e) {
                // The error key includes the widget id, so each failing widget is reported under
                // its own key.
                DebugLog.errorOnce("hud-tick:" + w.getId(), "HUD widget %s failed to tick", e, w.getId());
            }
        }
    }

    public static synchronized void noteRendered(DraggableHudElement w) {
        RENDERED.add(w);
    }

    public static synchronized boolean wasRendered(DraggableHudElement w) {
        return RENDERED.contains(w);
    }
}
