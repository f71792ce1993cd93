/*
 * Checks that the Connection mixin's handler sends a client channel through the SOCKS5 proxy saved
 * in proxy.json. Two loopback sockets act as the game server and the proxy. A virtual thread runs
 * just enough of the proxy handshake to learn which port the client asked for, and completes a
 * future with it. A launcher command builds a Netty channel whose initializer calls the mixin
 * method by reflection and then the game's serialization setup. It then connects the channel and
 * prints the ProxyHandler's protocol with the port that was asked for.
 */
package dev.loki.lovisual;

import dev.loki.lovisual.mixins.network.common.ConnectionProxyMixin;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.proxy.ProxyHandler;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.main.Main;
import net.minecraft.network.BandwidthDebugMonitor;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.network.EventLoopGroupHolder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Connection mixin puts the SOCKS5 proxy saved in the proxy manager first in the server connection's pipeline. */
class ServerProxyLaunchTest {
    @TempDir
    static Path gameDir;

    @Test
    void theServerConnectionGoesThroughTheSavedProxy() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        InetAddress local = InetAddress.getLoopbackAddress();
        // Port 0 lets the system pick a free port, read back later with getLocalPort; the backlog
        // is 1 since each socket takes one connection.
        ServerSocket server = new ServerSocket(0, 1, local);
        ServerSocket socks = new ServerSocket(0, 1, local);
        // The proxy takes the greeting and the CONNECT request, then opens the connection asked for.
        CompletableFuture<Integer> asked = new CompletableFuture<>();
        Thread.ofVirtual().start(() -> {
            try (Socket client = socks.accept()) {
                DataInputStream in = new DataInputStream(client.getInputStream());
                OutputStream out = client.getOutputStream();
                // The unsigned short's low byte is the greeting's second byte, the count of method
                // bytes that follow, and readFully skips exactly that many.
                in.readFully(new byte[in.readUnsignedShort() & 0xFF]);
                out.write(new byte[] {5, 0});
                // Skips the eight request bytes ahead of the destination port, which
                // readUnsignedShort then takes as two big-endian bytes.
                in.readFully(new byte[8]);
                int port = in.readUnsignedShort();
                // The future completes only after the onward socket has opened, so a port that
                // cannot be reached ends in the catch instead.
                try (Socket onward = new Socket(local, port)) {
                    out.write(new byte[] {5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
                    asked.complete(port);
                    // Blocks until the client sends data or closes, which keeps both sockets open
                    // while the command prints.
                    in.read();
                }
            } catch (IOException e) {
                asked.completeExceptionally(e);
            }
        });
        Files.createDirectories(gameDir.resolve("config/lovisual"));
        Files.writeString(gameDir.resolve("config/lovisual/proxy.json"), "{\"host\": \"localhost\", \"port\": \"" + socks.getLocalPort() + "\"}");
        // Looked up by its exact parameter types and made accessible for the reflective call in
        // the channel initializer.
        Method mixin = ConnectionProxyMixin.class.getDeclaredMethod("lovisual$savedProxy", ChannelPipeline.class, PacketFlow.class,
                boolean.class, BandwidthDebugMonitor.class, CallbackInfo.class);
        mixin.setAccessible(true);
        // "connect" stands for Connection.connect with the mixin: the channel's pipeline gets the handler of the mixin's call.
        Main.COMMANDS.put("connect", (mc, arg) -> {
            EventLoopGroupHolder loops = EventLoopGroupHolder.remote(false);
            Channel channel = new Bootstrap().group(loops.eventLoopGroup()).channel(loops.channelCls()).handler(new ChannelInitializer<>() {
                @Override
                protected void initChannel(Channel ch) throws Exception {
                    // The null receiver means the method is static; it runs before
                    // configureSerialization so that its proxy handler comes ahead of the handlers
                    // that call adds.
                    mixin.invoke(null, ch.pipeline(), PacketFlow.CLIENTBOUND, false, null, new CallbackInfo("configureSerialization", false));
                    Connection.configureSerialization(ch.pipeline(), PacketFlow.CLIENTBOUND, false, null);
                }
            }).connect(server.getLocalSocketAddress()).syncUninterruptibly().channel();
            try {
                // Waits up to five seconds for the fake proxy; a timeout or failure prints
                // "connect failed", which the last assertion then does not find.
                System.out.println("connected through " + channel.pipeline().get(ProxyHandler.class).protocol() + " " + asked.get(5, TimeUnit.SECONDS));
            } catch (Exception e) {
                System.out.println("connect failed: " + e);
            }
            // Closing the channel ends the fake proxy's pending read, so its thread can close its
            // sockets.
            channel.close();
        });

        String out = LauncherStartTest.launch("join play.example\nconnect\nquit\n");

        // The launcher's own join opens a plain socket without the mixin, so only the connect
        // command goes through the proxy.
        assertTrue(out.contains("joined play.example through DIRECT\n"), "the join opened its socket (the launcher weaves no mixin): " + out);
        assertEquals(server.getLocalPort(), asked.get(5, TimeUnit.SECONDS));
        assertTrue(out.contains("connected through socks5 " + server.getLocalPort()), out);
    }
}
