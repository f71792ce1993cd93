package dev.loki.lovisual;

import dev.loki.lovisual.features.gui.mainmenu.proxy.ProxyConfig;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Connection mixin hands the server connection's socket the SOCKS5 proxy saved in the proxy manager. */
class ServerProxyLaunchTest {
    @TempDir
    static Path gameDir;

    @Test
    void theServerConnectionGoesThroughTheSavedProxy() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        InetAddress local = InetAddress.getLoopbackAddress();
        ServerSocket server = new ServerSocket(0, 1, local);
        ServerSocket socks = new ServerSocket(0, 1, local);
        // The proxy takes the greeting and the CONNECT request, then opens the connection asked for.
        CompletableFuture<Integer> asked = new CompletableFuture<>();
        Thread.ofVirtual().start(() -> {
            try (Socket client = socks.accept()) {
                DataInputStream in = new DataInputStream(client.getInputStream());
                OutputStream out = client.getOutputStream();
                in.readFully(new byte[in.readUnsignedShort() & 0xFF]);
                out.write(new byte[] {5, 0});
                in.readFully(new byte[8]);
                int port = in.readUnsignedShort();
                try (Socket onward = new Socket(local, port)) {
                    out.write(new byte[] {5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
                    asked.complete(port);
                    in.read();
                }
            } catch (IOException e) {
                asked.completeExceptionally(e);
            }
        });
        Files.createDirectories(gameDir.resolve("config/lovisual"));
        Files.writeString(gameDir.resolve("config/lovisual/proxy.json"), "{\"host\": \"localhost\", \"port\": \"" + socks.getLocalPort() + "\"}");
        // "connect" stands for Connection.connect with the mixin: its socket takes the proxy the mixin's call gives.
        Main.COMMANDS.put("connect", (mc, arg) -> {
            Proxy proxy = ProxyConfig.INSTANCE.proxy(Proxy.NO_PROXY);
            try (Socket socket = new Socket(proxy)) {
                socket.connect(server.getLocalSocketAddress(), 5000);
                System.out.println("connected through " + proxy.type() + " " + asked.get(5, TimeUnit.SECONDS));
            } catch (Exception e) {
                System.out.println("connect failed: " + e);
            }
        });

        String out = LauncherStartTest.launch("join play.example\nconnect\nquit\n");

        assertTrue(out.contains("joined play.example through DIRECT\n"), "the join opened its socket (the launcher weaves no mixin): " + out);
        assertEquals(server.getLocalPort(), asked.get());
        assertTrue(out.contains("connected through SOCKS " + server.getLocalPort()), out);
    }
}
