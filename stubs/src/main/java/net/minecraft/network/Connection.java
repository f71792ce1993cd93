// Stand-in for the game's network connection to a server: a netty channel whose pipeline configureSerialization sets up; it carries no packets.
package net.minecraft.network;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.proxy.ProxyHandler;

import java.net.InetSocketAddress;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.network.EventLoopGroupHolder;

public class Connection {
    private final PacketFlow receiving;
    private Channel channel;

    public Connection(PacketFlow receiving) {
        this.receiving = receiving;
    }

    /** Opens a channel to the address: its pipeline is set up for the packets, the connection takes the channel, then it connects. */
    public static ChannelFuture connect(InetSocketAddress address, EventLoopGroupHolder eventLoopGroupHolder, Connection connection) {
        return new Bootstrap().group(eventLoopGroupHolder.eventLoopGroup()).handler(new ChannelInitializer<>() {
            @Override
            protected void initChannel(Channel channel) {
                configureSerialization(channel.pipeline(), PacketFlow.CLIENTBOUND, false, null);
                connection.channel = channel;
            }
        }).channel(eventLoopGroupHolder.channelCls()).connect(address.getAddress(), address.getPort());
    }

    /** Adds the packet codecs to a channel's pipeline; the stand-in's channel carries no packets, so it adds none. */
    public static void configureSerialization(ChannelPipeline pipeline, PacketFlow flow, boolean local, BandwidthDebugMonitor monitor) {
    }

    /** The proxy the channel goes through: its proxy handler's protocol and address, DIRECT for none. */
    public String getProxy() {
        ProxyHandler proxy = channel.pipeline().get(ProxyHandler.class);
        return proxy == null ? "DIRECT" : proxy.protocol() + " @ " + proxy.proxyAddress();
    }

    public void disconnect(Component reason) {
        channel.close().syncUninterruptibly();
    }
}
