package dev.loki.lovisual.util.session;

import dev.loki.lovisual.mixins.accessors.misc.MinecraftAccessor;

import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;

/**
 * Replaces the client's {@link User} session. The session the launcher gave the game is
 * remembered before the first change, so it can be restored later.
 */
public final class SessionChanger {

    /**
     * What an online session needs: profile name, profile UUID and game access token.
     */
    public record LoginData(String name, UUID uuid, String accessToken) {
    }

    private static User launcherSession;

    private SessionChanger() {
    }

    /**
     * Offline session under the given name, with the offline UUID the game derives from it.
     */
    public static CompletableFuture<Void> changeUsername(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return apply(new User(name, uuid, "", Optional.empty(), Optional.empty()));
    }

    public static CompletableFuture<Void> changeSession(LoginData data) {
        return apply(new User(data.name(), data.uuid(), data.accessToken(), Optional.empty(), Optional.empty()));
    }

    /**
     * True when the launcher's session is this Microsoft account's (same name, any case, and same
     * online UUID; an offline session's UUID comes from its name, so it never matches).
     */
    public static boolean canUseOriginalLauncherSession(String name, UUID onlineUuid) {
        User original = launcherSession();
        return original != null
                && original.getName().equalsIgnoreCase(name) && Objects.equals(original.getProfileId(), onlineUuid);
    }

    /**
     * Puts the launcher's session back. Unless forced, nothing is done while it is still the
     * current one.
     */
    public static CompletableFuture<Void> restoreOriginalLauncherSession(boolean force) {
        User original = launcherSession();
        Minecraft mc = Minecraft.getInstance();
        if (original == null || (!force && mc.getUser() == original)) {
            return CompletableFuture.completedFuture(null);
        }
        return apply(original);
    }

    private static User launcherSession() {
        Minecraft mc = Minecraft.getInstance();
        if (launcherSession == null && mc != null) {
            launcherSession = mc.getUser();
        }
        return launcherSession;
    }

    private static CompletableFuture<Void> apply(User user) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) {
            return CompletableFuture.failedFuture(new IllegalStateException("No client to change the session of"));
        }
        // Remembered before the first replacement, so the launcher's session is never lost.
        launcherSession();
        CompletableFuture<Void> done = new CompletableFuture<>();
        mc.execute(() -> {
            try {
                ((MinecraftAccessor) mc).lovisual$setSession(user);
                done.complete(null);
            } catch (RuntimeException e) {
                done.completeExceptionally(e);
            }
        });
        return done;
    }
}
