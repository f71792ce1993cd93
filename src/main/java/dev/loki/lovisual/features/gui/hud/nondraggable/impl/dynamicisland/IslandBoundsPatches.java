/*
 * Builds the bounds-patch map for the island script's media-control nodes. It converts
 * IslandControls' absolute positions into offsets from the island origin x, y. Non-music modes, or
 * controls with no size, get an empty map.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.dynamicisland;

import dev.loki.lovisual.features.gui.hud.nondraggable.impl.dynamicisland.controls.IslandControls;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.patch.UiBoundsPatchSet;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.render.UiScriptProps;

import java.util.Map;

/**
 * Places the media controls of the baked island script where IslandControls laid them out,
 * relative to the island's origin. Only in music mode; shuffle and repeat only when shown.
 */
final class IslandBoundsPatches {
    private IslandBoundsPatches() {
    }

    static Map<String, ?> islandBoundsPatches(UiScriptProps props, float x, float y, IslandControls controls) {
        // Room for 10 patches.
        UiBoundsPatchSet patches = UiBoundsPatchSet.create(10);
        // A missing "mode" prop reads as "" and so also yields the empty map.
        if (!"music".equals(props.string("mode", "")) || controls.controlSize <= 0f) return patches.asMap();
        float size = controls.controlSize;
        if (props.bool("showShuffle", false)) {
            // Subtracting the origin makes each position relative. For example, shuffleX 420 with
            // x 300 becomes 120.
            IslandPatchOps.putControlBounds(patches, "music:shuffle", controls.shuffleX - x, controls.shuffleY - y, size);
        }
        IslandPatchOps.putControlBounds(patches, "music:prev", controls.prevX - x, controls.prevY - y, size);
        IslandPatchOps.putControlBounds(patches, "music:play", controls.playX - x, controls.playY - y, size);
        IslandPatchOps.putControlBounds(patches, "music:next", controls.nextX - x, controls.nextY - y, size);
        if (props.bool("showRepeat", false)) {
            // Repeat uses the SVG bounds variant, unlike the other four buttons.
            IslandPatchOps.putSvgControlBounds(patches, "music:repeat", controls.repeatX - x, controls.repeatY - y, size);
        }
        return patches.asMap();
    }
}
