/*
 * Loads a config that someone else shared by code. The code is trimmed and an empty code only
 * prints usage. One fixed code, matched case-insensitively, skips the network and enables only the
 * ChinaHat module through ModuleManager. Any other code is fetched from /configs/shared/<code>
 * without a device token. The response is then handled on the client thread and applied through
 * ConfigRemoteApplier.
 */
package dev.loki.lovisual.features.platform.config;

import com.google.gson.JsonObject;

import dev.loki.lovisual.features.command.util.CommandOutput;
import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.features.platform.http.ApiResult;
import dev.loki.lovisual.features.platform.http.ClientThread;
import dev.loki.lovisual.features.platform.http.PlatformHttpClient;

import java.util.List;

public final class ConfigShareLoader {

    private ConfigShareLoader() {
    }

    public static void load(String rawCode) {
        String code = rawCode == null ? "" : rawCode.trim();
        if (code.isEmpty()) {
            CommandOutput.warning("Usage: %config load <code>");
            return;
        }

        // Checked before any request, so this code works offline and without a linked account.
        if (isGodMode(code)) {
            ModuleManager.setEnabledModules(List.of("ChinaHat"));
            CommandOutput.success("God mode: everything is off except China Hat.");
            return;
        }

        CommandOutput.send("Loading shared config " + code + "...");
        // The token is null because shared lookups do not require a linked session.
        PlatformHttpClient.get("/configs/shared/" + code, null).thenAccept(ConfigShareLoader::onLoaded);
    }

    public static boolean isGodMode(String code) {
        // Trims again so direct callers passing padded or mixed-case input still match.
        return code != null && code.trim().equalsIgnoreCase("IDDQD");
    }

    private static void onLoaded(ApiResult result) {
        dispatch(() -> {
            // Checked first so an unknown code gets its own message rather than a generic failure.
            if (result.isNotFound()) {
                CommandOutput.error("No shared config found for that code.");
                return;
            }
            if (!result.success() || result.asObject() == null) {
                CommandOutput.error("Failed to load shared config: " + result.error());
                return;
            }
            applyShared(result.asObject());
        });
    }

    private static void applyShared(JsonObject response) {
        ConfigRemoteApplier.apply(response, ConfigRemoteApplier.text(response, "name", "shared config"));
    }

    private static void dispatch(Runnable runnable) {
        ClientThread.run(runnable);
    }
}
