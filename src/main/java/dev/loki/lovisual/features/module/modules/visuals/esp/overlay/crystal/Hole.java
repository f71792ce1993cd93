/*
 * Holds one highlighted hole: its bounding box, ARGB colour, and block positions.
 */
package dev.loki.lovisual.features.module.modules.visuals.esp.overlay.crystal;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public record Hole(AABB box, int argb, List<BlockPos> positions) {
}
