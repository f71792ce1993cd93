package dev.loki.lovisual.events.meta;

import java.lang.annotation.Documented;

/**
 * IDE hint: the element is used through reflection (event handlers, addon API). No behaviour.
 */
@Documented
public @interface UsedImplicitly {
}
