package dev.loki.lovisual.features.module.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Carried by every module: its id (which becomes {@link Module#name()}), display name, command
 * aliases, click GUI category and description (plain text or a lang key).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModuleInfo {
    String id();

    String displayName();

    String[] aliases() default {};

    ModuleCategory category();

    String description() default "";
}
