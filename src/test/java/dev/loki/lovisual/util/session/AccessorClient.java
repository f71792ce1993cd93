/*
 * A client subclass that implements the mod's Minecraft accessor for tests. It overrides getUser
 * so that a session set through the accessor replaces the one the base client reports. It also
 * adds a loop that ticks the client until a test's condition holds. Every other accessor method
 * throws, so code that reaches one fails the test rather than silently doing nothing.
 */
package dev.loki.lovisual.util.session;

import com.mojang.authlib.minecraft.UserApiService;
import com.mojang.authlib.yggdrasil.ProfileResult;
import dev.loki.lovisual.mixins.accessors.misc.MinecraftAccessor;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.screens.social.PlayerSocialManager;
import net.minecraft.client.gui.screens.social.RemoteFriendListUpdateHandler;
import net.minecraft.client.multiplayer.ProfileKeyPairManager;
import net.minecraft.client.multiplayer.chat.report.ReportingContext;
import net.minecraft.client.telemetry.ClientTelemetryManager;
import net.minecraft.server.Services;

import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

/**
 * The client as Fabric Loader leaves it once MinecraftAccessor is applied (the stand-in launcher
 * applies no mixins): its session can be replaced. Only the session accessor is backed.
 */
public class AccessorClient extends Minecraft implements MinecraftAccessor {
    /**
     * Stays null until lovisual$setSession is called; while it is null, getUser falls back to the
     * base client's user.
     */
    private User session;

    @Override
    public User getUser() {
        // Setting null again restores the user the base client reports.
        return session == null ? super.getUser() : session;
    }

    @Override
    public void lovisual$setSession(User session) {
        this.session = session;
    }

    /** Ticks (which runs tasks sent from other threads) until the condition holds, at most 10 s. */
    public void tickUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is in wall-clock milliseconds. The condition is checked before each tick,
        // so one that already holds returns without ticking.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // The deadline is only checked between ticks, so the wait can overrun 10 s by one tick
            // plus 20 ms.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            tick();
            // Pauses between ticks so other threads have time to send their tasks before the next
            // tick runs them.
            Thread.sleep(20);
        }
    }

    /**
     * The remaining accessor methods all throw UnsupportedOperationException, so a test path that
     * needs one shows up as a test error.
     */
    @Override public int lovisual$getItemUseCooldown() { throw new UnsupportedOperationException(); }
    @Override public void lovisual$setItemUseCooldown(int cooldown) { throw new UnsupportedOperationException(); }
    @Override public void lovisual$setServices(Services services) { throw new UnsupportedOperationException(); }
    @Override public void lovisual$setProfileFuture(CompletableFuture<ProfileResult> profile) { throw new UnsupportedOperationException(); }
    @Override public void lovisual$setUserApiService(UserApiService apiService) { throw new UnsupportedOperationException(); }
    @Override public void lovisual$setUserPropertiesFuture(CompletableFuture<UserApiService.UserProperties> p) { throw new UnsupportedOperationException(); }
    @Override public void lovisual$setPlayerSocialManager(PlayerSocialManager provider) { throw new UnsupportedOperationException(); }
    @Override public RemoteFriendListUpdateHandler lovisual$getRemoteFriendListUpdateHandler() { throw new UnsupportedOperationException(); }
    @Override public void lovisual$setRemoteFriendListUpdateHandler(RemoteFriendListUpdateHandler h) { throw new UnsupportedOperationException(); }
    @Override public void lovisual$setTelemetryManager(ClientTelemetryManager telemetryManager) { throw new UnsupportedOperationException(); }
    @Override public void lovisual$setProfileKeyPairManager(ProfileKeyPairManager manager) { throw new UnsupportedOperationException(); }
    @Override public void lovisual$setReportingContext(ReportingContext reportingContext) { throw new UnsupportedOperationException(); }
}
