/*
 * Turns a server config response into applied settings for both slot pulls and shared-code loads.
 * apply requires a "data" object, decodes it with ConfigProfileJsonCodec into a snapshot, and
 * hands that to a single shared ConfigProfileApplier. It then reports how many settings groups
 * were applied and how many were missing. text reads optional string fields with a fallback.
 */
package dev.loki.lovisual.features.platform.config;

import com.google.gson.JsonObject;

import dev.loki.lovisual.config.profile.service.ConfigProfileApplier;
import dev.loki.lovisual.config.profile.snapshot.ConfigProfileSnapshot;
import dev.loki.lovisual.features.command.util.CommandOutput;
import dev.loki.lovisual.features.platform.json.ConfigProfileJsonCodec;

public final class ConfigRemoteApplier {

    private static final ConfigProfileApplier APPLIER = new ConfigProfileApplier();

    private ConfigRemoteApplier() {
    }

    public static void apply(JsonObject response, String displayName) {
        if (!response.has("data") || !response.get("data").isJsonObject()) {
            CommandOutput.error("Config has no usable data.");
            return;
        }
        // Any RuntimeException from decoding or applying is shown as an error instead of escaping
        // into the response callback.
        try {
            ConfigProfileSnapshot snapshot = ConfigProfileJsonCodec.fromJson(response.getAsJsonObject("data"));
            ConfigProfileApplier.ApplyResult applied = APPLIER.apply(snapshot);
            CommandOutput.success("Applied \"" + displayName + "\" ("
                    + applied.appliedOwners() + " settings groups, " + applied.missingOwners() + " missing).");
        } catch (RuntimeException e) {
            CommandOutput.error("Could not decode config: " + e.getMessage());
        }
    }

    public static String text(JsonObject object, String key, String fallback) {
        // Returns the fallback when the key is absent or holds JSON null.
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : fallback;
    }
}
