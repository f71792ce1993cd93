/*
 * Singleton that persists the device token linking this client to a platform account, loading it
 * through ConfigSerializer when the class is initialized. The client counts as linked whenever the
 * token is not blank. Every change goes through setDeviceToken, which trims the token, stores null
 * as empty and requests a save. As a result, clear also persists immediately.
 */
package dev.loki.lovisual.features.platform;

import dev.loki.lovisual.config.definition.ConfigNameProvider;
import dev.loki.lovisual.config.definition.SettingOwner;
import dev.loki.lovisual.config.io.ConfigSerializer;
import dev.loki.lovisual.config.io.JsonConfigObject;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.config.values.primitive.StringValue;

import java.util.List;

public final class PlatformSession implements JsonConfigObject, ConfigNameProvider, SettingOwner {

    public static final PlatformSession INSTANCE = new PlatformSession();

    private final StringValue deviceToken = new StringValue("deviceToken", "");

    private PlatformSession() {
        ConfigSerializer.load(this);
    }

    public static PlatformSession get() {
        return INSTANCE;
    }

    /**
     * A whitespace-only token, for example one read from a hand-edited file, counts as not linked.
     */
    public boolean isLinked() {
        return !this.deviceToken.get().isBlank();
    }

    public String getDeviceToken() {
        return this.deviceToken.get();
    }

    public void setDeviceToken(String token) {
        // Trimming means a pasted token such as " abc " is stored as "abc".
        this.deviceToken.set(token == null ? "" : token.trim());
        ConfigSerializer.requestSave(this);
    }

    /**
     * Goes through the setter so the emptied token is saved as well.
     */
    public void clear() {
        setDeviceToken("");
    }

    @Override
    public List<ConfigValue<?>> getConfigValues() {
        return List.of(this.deviceToken);
    }

    @Override
    public String getConfigName() {
        return "platform_session";
    }

    @Override
    public String name() {
        return "platform_session";
    }

    @Override
    public void saveConfig() {
        ConfigSerializer.requestSave(this);
    }
}
