// Stand-in for the game's network connection to a server: a plain socket where the game opens a netty channel.
package net.minecraft.network;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

public class Connection {
    private Socket channel;
    private Proxy proxy;

    /** Opens a connection to the server at this address. */
    public static Connection connectToServer(InetSocketAddress address) {
        Connection connection = new Connection();
        connect(address, connection);
        return connection;
    }

    /** Opens the connection's channel to the address: straight to it, unless a mod hands the channel a proxy. */
    public static void connect(InetSocketAddress address, Connection connection) {
        Proxy proxy = Proxy.NO_PROXY;
        try {
            Socket socket = new Socket(proxy);
            socket.connect(address, 5000);
            connection.channel = socket;
            connection.proxy = proxy;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The proxy the channel goes through (DIRECT for none). */
    public Proxy getProxy() {
        return proxy;
    }

    public void disconnect() {
        try {
            channel.close();
        } catch (IOException ignored) {
        }
    }
}
