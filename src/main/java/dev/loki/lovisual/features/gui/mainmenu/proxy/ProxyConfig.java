package dev.loki.lovisual.features.gui.mainmenu.proxy;

import dev.loki.lovisual.config.definition.ConfigNameProvider;
import dev.loki.lovisual.config.io.ConfigSerializer;
import dev.loki.lovisual.config.io.JsonConfigObject;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.StringValue;

import io.netty.handler.proxy.HttpProxyHandler;
import io.netty.handler.proxy.ProxyHandler;
import io.netty.handler.proxy.Socks5ProxyHandler;

import java.net.InetSocketAddress;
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

    /**
     * The netty handler that takes the connection through the saved proxy while a host is set, else null.
     * A saved username and password answer the proxy's login.
     */
    public ProxyHandler handler() {
        String server = host.get();
        if (server == null || server.isBlank()) return null;
        InetSocketAddress address = new InetSocketAddress(server, Integer.parseInt(port.get()));
        String user = username.get().isEmpty() ? null : username.get();
        if (type.get().equals("HTTP")) return user == null ? new HttpProxyHandler(address) : new HttpProxyHandler(address, user, password.get());
        return new Socks5ProxyHandler(address, user, user == null ? null : password.get());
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
