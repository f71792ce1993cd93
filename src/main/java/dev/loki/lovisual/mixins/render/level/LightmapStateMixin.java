/*
 * Once the lightmap state for the frame is extracted, it is posted in a LightmapModifyEvent so
 * listeners can change that same state object before it is used; the event is skipped when nobody
 * listens.
 */
package dev.loki.lovisual.mixins.render.level;

import dev.loki.lovisual.events.Events;
import dev.loki.lovisual.events.impl.render.LightmapModifyEvent;

import net.minecraft.client.renderer.LightmapRenderStateExtractor;
import net.minecraft.client.renderer.state.LightmapRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Posts {@link LightmapModifyEvent} once the lightmap's state is filled, so listeners can tint it
 * (Light).
 */
@Mixin(LightmapRenderStateExtractor.class)
public class LightmapStateMixin {

    @Inject(method = "extract", at = @At("TAIL"))
    private void lovisual$modifyLightmap(LightmapRenderState state, float partialTick, CallbackInfo ci) {
        if (!Events.BUS.hasListeners(LightmapModifyEvent.class)) return;
        Events.BUS.post(new LightmapModifyEvent(state));
    }
}
