/*
 * Lighting policy type with no methods; VANILLA is an empty implementation.
 */
package dev.loki.lovisual.render.engine.core.policy;

public interface LightPolicy {
    LightPolicy VANILLA = new LightPolicy() {
    };
}
