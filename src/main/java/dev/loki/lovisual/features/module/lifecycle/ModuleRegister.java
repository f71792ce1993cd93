/*
 * Type-level marker annotation with no elements, kept at runtime so it can be read reflectively,
 * and marked deprecated for removal.
 */
package dev.loki.lovisual.features.module.lifecycle;

import dev.loki.lovisual.events.meta.UsedImplicitly;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated(forRemoval = true)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@UsedImplicitly
public @interface ModuleRegister {
}
