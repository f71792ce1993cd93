/*
 * Uploads the current module settings to one of four cloud slots. upload checks the slot range and
 * the link, then derives a name and collects a MODULES snapshot through ConfigProfileCollector.
 * buildBody wraps the snapshot as {"name", "data"}, and the body is PUT to /configs/<slot> with
 * the device token. The asynchronous result goes to onUploaded, which moves onto the client thread
 * through dispatch and reports the share code.
 */
package dev.loki.lovisual.features.platform.config;

import com.google.gson.JsonObject;

import dev.loki.lovisual.config.profile.codec.ConfigProfileType;
import dev.loki.lovisual.config.profile.service.ConfigProfileCollector;
import dev.loki.lovisual.config.profile.snapshot.ConfigProfileSnapshot;
import dev.loki.lovisual.features.command.util.CommandOutput;
import dev.loki.lovisual.features.platform.PlatformSession;
import dev.loki.lovisual.features.platform.http.ApiResult;
import dev.loki.lovisual.features.platform.http.PlatformHttpClient;
import dev.loki.lovisual.features.platform.json.ConfigProfileJsonCodec;

import net.minecraft.client.Minecraft;

public final class ConfigCloudUploader {

    private static final ConfigProfileCollector COLLECTOR = new ConfigProfileCollector();

    private ConfigCloudUploader() {
    }

    public static JsonObject buildBody(String name, ConfigProfileSnapshot snapshot) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.add("data", ConfigProfileJsonCodec.toJson(snapshot));
        return body;
    }

    public static void upload(int slot, String rawName) {
        if (slot < 1 || slot > 4) {
            CommandOutput.warning("Slot must be 1..4. Usage: %config save <1-4> [name]");
            return;
        }
        if (!PlatformSession.get().isLinked()) {
            CommandOutput.error("Not linked to a platform account. Run %link first.");
            return;
        }

        // Example: "  PvP " becomes "PvP"; null or "   " for slot 3 becomes "Slot 3".
        String name = rawName == null || rawName.isBlank() ? "Slot " + slot : rawName.trim();
        // Collected on the calling thread before the request, so the upload reflects the settings
        // as they were when the command ran.
        ConfigProfileSnapshot snapshot = COLLECTOR.collect(ConfigProfileType.MODULES, name);
        CommandOutput.send("Uploading \"" + name + "\" to cloud slot " + slot + "...");

        PlatformHttpClient.put("/configs/" + slot, buildBody(name, snapshot), PlatformSession.get().getDeviceToken())
                .thenAccept(result -> onUploaded(slot, result));
    }

    private static void onUploaded(int slot, ApiResult result) {
        dispatch(() -> {
            if (!result.success() || result.asObject() == null) {
                CommandOutput.error("Cloud upload failed: " + result.error());
                return;
            }
            JsonObject json = result.asObject();
            // An absent or JSON-null share_code is shown as "?" rather than failing the success
            // message.
            String shareCode = json.has("share_code") && !json.get("share_code").isJsonNull()
                    ? json.get("share_code").getAsString()
                    : "?";
            CommandOutput.success("Saved slot " + slot + ". Share code: " + shareCode
                    + " (friend uses %config load " + shareCode + ").");
        });
    }

    /**
     * Runs the task right away when there is no Minecraft instance or when already on its thread;
     * otherwise it queues the task on the client.
     */
    private static void dispatch(Runnable runnable) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.isSameThread()) {
            runnable.run();
        } else {
            mc.execute(runnable);
        }
    }
}
