/*
 * Mixin accessor onto LocalPlayer giving its Minecraft client, read and write access to the
 * current and previous portal effect intensity, setters for the position reminder counter and the
 * wasSprinting flag, and invokers for three sprint checks.
 */
package dev.loki.lovisual.mixins.accessors.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(LocalPlayer.class)
public interface LocalPlayerAccessor {

    @Accessor("minecraft")
    Minecraft getClient();

    @Accessor("portalEffectIntensity")
    float lovisual$getNauseaIntensity();

    @Accessor("portalEffectIntensity")
    void lovisual$setNauseaIntensity(float nauseaIntensity);

    /**
     * The previous-intensity getter and setter both bind to oPortalEffectIntensity, kept separate
     * from the current value above.
     */
    @Accessor("oPortalEffectIntensity")
    float lovisual$getLastNauseaIntensity();

    @Accessor("oPortalEffectIntensity")
    void lovisual$setLastNauseaIntensity(float nauseaIntensity);

    @Accessor("positionReminder")
    void lovisual$setTicksSinceLastPositionPacketSent(int ticksSinceLastPositionPacketSent);

    @Accessor("wasSprinting")
    void lovisual$setLastSprinting(boolean lastSprinting);

    /**
     * These three invokers call the player's own sprint checks and return their boolean results
     * unchanged.
     */
    @Invoker("canStartSprinting")
    boolean lovisual$canStartSprinting();

    @Invoker("shouldStopRunSprinting")
    boolean lovisual$shouldStopSprinting();

    @Invoker("shouldStopSwimSprinting")
    boolean lovisual$shouldStopSwimSprinting();
}
