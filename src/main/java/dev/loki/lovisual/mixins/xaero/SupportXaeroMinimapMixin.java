/*
 * After Xaero's world map converts minimap waypoints, appends the triangulator's stronghold
 * waypoint to the returned list so the map shows it alongside the others.
 */
package dev.loki.lovisual.mixins.xaero;

import dev.loki.lovisual.compat.xaero.triangulator.TriangulatorXaeroWorldMapCompat;

import java.util.ArrayList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import xaero.map.mods.SupportXaeroMinimap;
import xaero.map.mods.gui.Waypoint;

/**
 * Xaero's world map compatibility: the triangulator's stronghold estimate joins the waypoints the
 * world map shows.
 */
@Mixin(value = SupportXaeroMinimap.class, remap = false)
public abstract class SupportXaeroMinimapMixin {
    @Inject(method = "convertWaypoints", at = @At("RETURN"))
    private void lovisual$addStronghold(double dimDiv, CallbackInfoReturnable<ArrayList<Waypoint>> cir) {
        // The cast through Object hands over the SupportXaeroMinimap instance this mixin is
        // applied to.
        Waypoint stronghold = TriangulatorXaeroWorldMapCompat.getWaypoint((SupportXaeroMinimap) (Object) this);
        // Nothing is added when the triangulator has no waypoint or the conversion returned null.
        // The returned list is changed in place, so the caller receives it with the extra entry.
        if (stronghold != null && cir.getReturnValue() != null) cir.getReturnValue().add(stronghold);
    }
}
