/*
 * Singleton that holds and persists one text setting, the backend base URL, loading it through
 * ConfigSerializer when the class is first initialized. Reads pass the stored string through
 * BackendEndpoint.normalize with the default as fallback, so callers never see the raw stored
 * value. Writes store the raw string and request a save. The same value is offered to the settings
 * UI as a text setting and to the serializer through getConfigValues.
 */
package dev.loki.lovisual.features.platform;

import dev.loki.lovisual.config.definition.ConfigNameProvider;
import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.definition.SettingOwner;
import dev.loki.lovisual.config.io.ConfigSerializer;
import dev.loki.lovisual.config.io.JsonConfigObject;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.config.values.primitive.StringValue;

import java.util.List;

public final class PlatformConfig implements JsonConfigObject, ConfigNameProvider, SettingOwner {

    /**
     * Created eagerly, so the config load in the constructor runs when the class is first touched.
     */
    public static final PlatformConfig INSTANCE = new PlatformConfig();
    public static final String DEFAULT_BACKEND_BASE_URL = "https://platform.example/api";

    private final StringValue backendBaseUrl = new StringValue("backendBaseUrl", DEFAULT_BACKEND_BASE_URL);

    /**
     * Field initializers run before this body, so backendBaseUrl already exists with its default
     * when load fills it in.
     */
    private PlatformConfig() {
        ConfigSerializer.load(this);
    }

    public static PlatformConfig get() {
        return INSTANCE;
    }

    public String getBackendBaseUrl() {
        return BackendEndpoint.normalize(this.backendBaseUrl.get(), DEFAULT_BACKEND_BASE_URL);
    }

    public void setBackendBaseUrl(String url) {
        // Null is stored as empty; the getter's fallback then decides what callers receive.
        this.backendBaseUrl.set(url == null ? "" : url);
        ConfigSerializer.requestSave(this);
    }

    public List<SettingDef> getSettingDefs() {
        return List.of(SettingDef.text(this.backendBaseUrl));
    }

    @Override
    public String getConfigName() {
        return "platform";
    }

    @Override
    public String name() {
        return "platform_config";
    }

    @Override
    public void saveConfig() {
        ConfigSerializer.requestSave(this);
    }

    @Override
    public List<ConfigValue<?>> getConfigValues() {
        return List.of(this.backendBaseUrl);
    }
}
