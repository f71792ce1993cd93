package dev.loki.lovisual.features.gui.hud.registry;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Metadata of a DraggableHudElement built with the no-arg constructor; order sorts its
 * registration.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HudElementInfo {
    String id();

    String displayName();

    boolean enabledByDefault() default true;

    int order() default 100;
}
