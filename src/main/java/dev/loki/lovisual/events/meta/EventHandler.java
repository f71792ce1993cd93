package dev.loki.lovisual.events.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>Annotation used to mark a method for event listeners.</p>
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@UsedImplicitly
public @interface EventHandler {
    // Ordering weight among handlers. A handler that does not set it uses 0.
    int priority() default 0;
}
