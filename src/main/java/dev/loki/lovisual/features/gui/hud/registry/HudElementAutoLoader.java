package dev.loki.lovisual.features.gui.hud.registry;

import dev.loki.lovisual.features.gui.hud.base.AbstractHudElement;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElementRegistry;
import dev.loki.lovisual.util.logging.DebugLog;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Finds the HUD element classes of a package (@HudElementRegister or @HudElementInfo), takes their
 * singleton or builds one, and registers them in order. A class that fails is skipped.
 */
public enum HudElementAutoLoader {
    ;

    private static final List<AbstractHudElement> STATIC_ELEMENTS = new ArrayList<>();

    /** Loads the fixed elements of a package; they are kept in order for the HUD pass. */
    public static void loadStatic(String packageName) {
        for (Object element : load(packageName)) {
            if (element instanceof AbstractHudElement e && !STATIC_ELEMENTS.contains(e)) {
                e.load();
                STATIC_ELEMENTS.add(e);
            }
        }
    }

    /** Loads the movable widgets of a package into the draggable registry. */
    public static void loadDraggable(String packageName) {
        for (Object element : load(packageName)) {
            if (element instanceof DraggableHudElement w) DraggableHudElementRegistry.register(w);
        }
    }

    public static List<AbstractHudElement> staticElements() {
        return STATIC_ELEMENTS;
    }

    private static List<Object> load(String packageName) {
        List<Class<?>> classes = new ArrayList<>();
        try (ScanResult sc = new ClassGraph().enableClassInfo().enableAnnotationInfo()
                .acceptPackages(packageName).scan()) {
            for (ClassInfo ci : sc.getClassesWithAnnotation(HudElementRegister.class)) classes.add(ci.loadClass());
            for (ClassInfo ci : sc.getClassesWithAnnotation(HudElementInfo.class)) {
                Class<?> c = ci.loadClass();
                if (!classes.contains(c)) classes.add(c);
            }
        }
        classes.sort(Comparator.comparingInt(HudElementAutoLoader::order));
        List<Object> out = new ArrayList<>();
        for (Class<?> c : classes) {
            try {
                Object element = instance(c);
                if (element != null) out.add(element);
            } catch (Throwable t) {
                DebugLog.error("HUD element %s failed to load", t, c.getName());
            }
        }
        return out;
    }

    private static int order(Class<?> c) {
        HudElementRegister reg = c.getAnnotation(HudElementRegister.class);
        if (reg != null) return reg.order();
        HudElementInfo info = c.getAnnotation(HudElementInfo.class);
        return info != null ? info.order() : 100;
    }

    /** The class's own static instance field if it has one, else a new instance. */
    private static Object instance(Class<?> c) throws ReflectiveOperationException {
        if (Modifier.isAbstract(c.getModifiers())) return null;
        for (Field f : c.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                f.setAccessible(true);
                Object v = f.get(null);
                if (v != null) return v;
            }
        }
        Constructor<?> ctor = c.getDeclaredConstructor();
        ctor.setAccessible(true);
        return ctor.newInstance();
    }
}
