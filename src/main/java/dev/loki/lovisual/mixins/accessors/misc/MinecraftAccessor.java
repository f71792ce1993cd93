/*
 * Mixin accessor on the Minecraft client that reads and rewrites its right-click delay and
 * replaces the objects tied to the current user: the User, services, profile and user-properties
 * futures, user API service, social manager, friend-list handler, telemetry, profile key pairs and
 * reporting context. Callers cast the Minecraft instance to this interface, and each setter
 * assigns the named field directly, skipping any setup the client does when it builds those
 * objects itself.
 */
package dev.loki.lovisual.mixins.accessors.misc;

import com.mojang.authlib.minecraft.UserApiService;
import com.mojang.authlib.yggdrasil.ProfileResult;
import com.mojang.authlib.yggdrasil.YggdrasilAuthenticationService;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.screens.social.PlayerSocialManager;
import net.minecraft.client.gui.screens.social.RemoteFriendListUpdateHandler;
import net.minecraft.client.main.GameConfig;
import net.minecraft.client.multiplayer.ProfileKeyPairManager;
import net.minecraft.client.multiplayer.chat.report.ReportingContext;
import net.minecraft.client.telemetry.ClientTelemetryManager;
import net.minecraft.server.Services;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Minecraft.class)
public interface MinecraftAccessor
{
    /**
     * The getter and setter below share rightClickDelay; the int is stored as given, with no range
     * check.
     */
    @Accessor("rightClickDelay")
    int lovisual$getItemUseCooldown();
    
    @Accessor("rightClickDelay")
    void lovisual$setItemUseCooldown(int cooldown);

    /**
     * Mutable lifts the final modifier on the target field so this generated setter can assign it
     * after construction; every other Mutable setter here relies on the same thing.
     */
    @Mutable
    @Accessor("user")
    void lovisual$setSession(User session);

    @Mutable
    @Accessor("services")
    void lovisual$setServices(Services services);

    @Mutable
    @Accessor("profileFuture")
    void lovisual$setProfileFuture(CompletableFuture<ProfileResult> profile);

    @Mutable
    @Accessor("userApiService")
    void lovisual$setUserApiService(UserApiService apiService);

    @Mutable
    @Accessor("userPropertiesFuture")
    void lovisual$setUserPropertiesFuture(CompletableFuture<UserApiService.UserProperties> userProperties);

    @Mutable
    @Accessor("playerSocialManager")
    void lovisual$setPlayerSocialManager(PlayerSocialManager provider);

    @Accessor("remoteFriendListUpdateHandler")
    RemoteFriendListUpdateHandler lovisual$getRemoteFriendListUpdateHandler();

    @Mutable
    @Accessor("remoteFriendListUpdateHandler")
    void lovisual$setRemoteFriendListUpdateHandler(RemoteFriendListUpdateHandler remoteFriendListUpdateHandler);

    @Mutable
    @Accessor("telemetryManager")
    void lovisual$setTelemetryManager(ClientTelemetryManager telemetryManager);

    @Mutable
    @Accessor("profileKeyPairManager")
    void lovisual$setProfileKeyPairManager(ProfileKeyPairManager manager);

    @Mutable
    @Accessor("reportingContext")
    void lovisual$setReportingContext(ReportingContext reportingContext);

    /**
     * Static invoker for the private createUserApiService factory; Mixin replaces this body when
     * it applies, so the AssertionError is reached only if the mixin did not apply.
     */
    @Invoker("createUserApiService")
    static UserApiService lovisual$createUserApiService(YggdrasilAuthenticationService authService, GameConfig runArgs)
    {
        throw new AssertionError();
    }
}
