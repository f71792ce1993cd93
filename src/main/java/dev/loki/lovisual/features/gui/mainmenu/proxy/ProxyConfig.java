package dev.loki.lovisual.features.gui.mainmenu.proxy;

import dev.loki.lovisual.config.definition.ConfigNameProvider;
import dev.loki.lovisual.config.io.ConfigSerializer;
import dev.loki.lovisual.config.io.JsonConfigObject;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.StringValue;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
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
     * The saved proxy while a host is set, else the given direct way. A saved username and password
     * answer the proxy's login (SOCKS5; an HTTP proxy's Basic login is refused by the JDK for tunnels).
     */
    public Proxy proxy(Proxy direct) {
        String server = host.get();
        if (server == null || server.isBlank()) return direct;
        if (!username.get().isEmpty()) {
            PasswordAuthentication login = new PasswordAuthentication(username.get(), password.get().toCharArray());
            Authenticator.setDefault(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return server.equalsIgnoreCase(getRequestingHost()) ? login : null;
                }
            });
        }
        Proxy.Type kind = type.get().equals("HTTP") ? Proxy.Type.HTTP : Proxy.Type.SOCKS;
        return new Proxy(kind, new InetSocketAddress(server, Integer.parseInt(port.get())));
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
