package dev.loki.lovisual.features.gui.mainmenu.proxy;

import dev.loki.lovisual.config.definition.ConfigNameProvider;
import dev.loki.lovisual.config.io.ConfigSerializer;
import dev.loki.lovisual.config.io.JsonConfigObject;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.StringValue;

import java.util.List;

/**
 * The saved proxy of the proxy manager (config "proxy"). A blank host means no proxy.
 */
public final class ProxyConfig implements JsonConfigObject, ConfigNameProvider {

    public static final ProxyConfig INSTANCE = new ProxyConfig();

    final ModeValue type = new ModeValue("type", "SOCKS5", "SOCKS5", "HTTP");
    final StringValue host = new StringValue("host", "");
    final StringValue port = new StringValue("port", "");
    final StringValue username = new StringValue("username", "");
    final StringValue password = new StringValue("password", "");

    private ProxyConfig() {
        ConfigSerializer.load(this);
    }

    @Override
    public String getConfigName() {
        return "proxy";
    }

    @Override
    public List<ConfigValue<?>> getConfigValues() {
        return List.of(type, host, port, username, password);
    }
}
