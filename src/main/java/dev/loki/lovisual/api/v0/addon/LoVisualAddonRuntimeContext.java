/*
 * Gives an addon's runtime hooks its own id and access to the client API.
 */
package dev.loki.lovisual.api.v0.addon;

import dev.loki.lovisual.api.v0.client.LoVisualClientApi;

public interface LoVisualAddonRuntimeContext {

    String addonId();

    LoVisualClientApi client();
}
