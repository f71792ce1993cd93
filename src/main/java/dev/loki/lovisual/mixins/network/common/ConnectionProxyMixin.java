package dev.loki.lovisual.mixins.network.common;

import dev.loki.lovisual.features.gui.mainmenu.proxy.ProxyConfig;

import java.net.Proxy;

import net.minecraft.network.Connection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * The connection to a multiplayer server goes through the proxy saved in the proxy manager while it is on.
 */
@Mixin(Connection.class)
public class ConnectionProxyMixin {
    @ModifyVariable(method = "connect", at = @At("STORE"))
    private static Proxy lovisual$savedProxy(Proxy proxy) {
        return ProxyConfig.INSTANCE.proxy(proxy);
    }
}
