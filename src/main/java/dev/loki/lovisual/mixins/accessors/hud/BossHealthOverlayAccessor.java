/*
 * Mixin accessor returning the BossHealthOverlay's events map, keyed by UUID and holding each
 * LerpingBossEvent the overlay tracks; getBars is only this interface's name for that field.
 */
package dev.loki.lovisual.mixins.accessors.hud;

import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.client.gui.components.LerpingBossEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(BossHealthOverlay.class)
public interface BossHealthOverlayAccessor {

    @Accessor("events")
    Map<UUID, LerpingBossEvent> getBars();
}
