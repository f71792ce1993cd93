// Stand-in for the game's netty event loops and channel class for connections: NIO, on daemon threads as the game's are.
package net.minecraft.server.network;

import io.netty.channel.Channel;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.MultiThreadIoEventLoopGroup;
import io.netty.channel.nio.NioIoHandler;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.DefaultThreadFactory;

public class EventLoopGroupHolder {
    private static final EventLoopGroupHolder NIO = new EventLoopGroupHolder();
    private EventLoopGroup group;

    /** The event loops for connections to servers over the network; the stand-in takes NIO, native transport or not. */
    public static EventLoopGroupHolder remote(boolean useNativeTransport) {
        return NIO;
    }

    public synchronized EventLoopGroup eventLoopGroup() {
        if (group == null) group = new MultiThreadIoEventLoopGroup(new DefaultThreadFactory("Netty Client IO", true), NioIoHandler.newFactory());
        return group;
    }

    public Class<? extends Channel> channelCls() {
        return NioSocketChannel.class;
    }
}
