/*
 * Runtime context handed to a single addon, keeping the addon id fixed at construction and
 * exposing the client API.
 */
package dev.loki.lovisual.addon.context;

import dev.loki.lovisual.api.v0.addon.LoVisualAddonRuntimeContext;
import dev.loki.lovisual.api.v0.client.LoVisualClientApi;

public final class LoVisualAddonRuntimeContextImpl implements LoVisualAddonRuntimeContext {

    private final String addonId;

    public LoVisualAddonRuntimeContextImpl(String addonId) {
        this.addonId = addonId;
    }

    @Override
    public String addonId() {
        return this.addonId;
    }

    @Override
    public LoVisualClientApi client() {
        // No API reference is stored here; each call asks LoVisualClientApi.get() afresh.
        return LoVisualClientApi.get();
    }
}
