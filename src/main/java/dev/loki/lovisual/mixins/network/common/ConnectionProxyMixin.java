package dev.loki.lovisual.mixins.network.common;

import dev.loki.lovisual.features.gui.mainmenu.proxy.ProxyConfig;

import io.netty.channel.ChannelPipeline;
import io.netty.handler.proxy.ProxyHandler;

import net.minecraft.network.BandwidthDebugMonitor;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The connection to a multiplayer server goes through the proxy saved in the proxy manager while it is on:
 * its handler goes first in the client channel's pipeline.
 */
@Mixin(Connection.class)
public class ConnectionProxyMixin {
    @Inject(method = "configureSerialization", at = @At("HEAD"))
    private static void lovisual$savedProxy(ChannelPipeline pipeline, PacketFlow flow, boolean local, BandwidthDebugMonitor monitor, CallbackInfo ci) {
        if (flow != PacketFlow.CLIENTBOUND || local) return;
        ProxyHandler proxy = ProxyConfig.INSTANCE.handler();
        if (proxy != null) pipeline.addFirst("lovisual_proxy", proxy);
    }
}
