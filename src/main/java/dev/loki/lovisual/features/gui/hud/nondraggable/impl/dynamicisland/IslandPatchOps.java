/*
 * Static helpers that write layout bounds and script patches for island elements into patch sets,
 * keyed by element name. Each control is addressed by two keys, the key itself and key plus
 * ":hover". The bounds methods and the patch methods build these keys the same way, so a control's
 * hover shape and its icon line up. Most other methods forward their arguments unchanged to the
 * patch set, the props object or UiScriptColor.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.dynamicisland;

import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.patch.UiBoundsPatchSet;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.patch.UiScriptColor;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.patch.UiScriptPatchSet;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.render.UiScriptProps;

public final class IslandPatchOps {
    private IslandPatchOps() {}

    public static void putControlBounds(UiBoundsPatchSet patches, String key, float x, float y, float size) {
        // The hover area covers the full square, and the element itself sits 4 lower and 4
        // shorter. For example, size 20 at (10, 10) gives hover (10, 10, 20, 20) and element (10,
        // 14, 20, 16). Any size below 4 gives the element a height of 0.
        putBounds(patches, key + ":hover", x, y, size, size);
        putBounds(patches, key, x, y + 4f, size, Math.max(0f, size - 4f));
    }

    public static void putSvgControlBounds(UiBoundsPatchSet patches, String key, float x, float y, float size) {
        // The icon is 74% of the square and centred in it. For example, size 20 at (10, 10) gives
        // iconSize 14.8 and an offset of (20 - 14.8) * 0.5 = 2.6, so the icon sits at (12.6,
        // 12.6).
        float iconSize = Math.max(0f, size * 0.74f);
        putBounds(patches, key + ":hover", x, y, size, size);
        putBounds(patches, key, x + (size - iconSize) * 0.5f, y + (size - iconSize) * 0.5f, iconSize, iconSize);
    }

    public static void putBounds(UiBoundsPatchSet patches, String key, float x, float y, float width, float height) {
        patches.put(key, x, y, width, height);
    }

    public static void patchControl(
            UiScriptPatchSet patches,
            String key,
            String icon,
            String iconColor,
            String accentSoft,
            float expandedAlpha,
            float hover
    ) {
        // The hover fill alpha is max(0, hover) * 0.30 * expandedAlpha. For example, hover 1 and
        // expandedAlpha 0.5 scale accentSoft's alpha by 0.15. A negative hover gives no fill.
        patchText(patches, key, icon, scaleHexAlpha(iconColor, expandedAlpha));
        patchShape(
                patches,
                key + ":hover",
                "fill",
                scaleHexAlpha(accentSoft, Math.max(0f, hover) * 0.30f * expandedAlpha)
        );
    }

    public static void patchSvgControl(
            UiScriptPatchSet patches,
            String key,
            String asset,
            String iconColor,
            String accentSoft,
            float expandedAlpha,
            float hover
    ) {
        // Uses the same hover fill formula as patchControl, but patches an image asset instead of
        // text.
        patchImage(patches, key, asset, scaleHexAlpha(iconColor, expandedAlpha));
        patchShape(
                patches,
                key + ":hover",
                "fill",
                scaleHexAlpha(accentSoft, Math.max(0f, hover) * 0.30f * expandedAlpha)
        );
    }

    public static void patchText(UiScriptPatchSet patches, String key, String text, String color) {
        patches.text(key, text, color);
    }

    public static void patchClippedText(
            UiScriptPatchSet patches,
            String key,
            float measuredWidth,
            float boxWidth,
            float scrollTime,
            float delay,
            float speed,
            float fadeWidth
    ) {
        patches.clippedText(key, measuredWidth, boxWidth, scrollTime, delay, speed, fadeWidth);
    }

    public static void patchImage(UiScriptPatchSet patches, String key, String asset, String tint) {
        patches.image(key, asset, tint);
    }

    public static void patchShape(UiScriptPatchSet patches, String key, Object... pairs) {
        patches.props(key, pairs);
    }

    public static void patchShape(UiScriptPatchSet patches, String key, String prop, Object value) {
        patches.put(key, prop, value);
    }

    public static void patchShape(
            UiScriptPatchSet patches,
            String key,
            String propA,
            Object valueA,
            String propB,
            Object valueB
    ) {
        patches.put(key, propA, valueA, propB, valueB);
    }

    public static String stringProp(UiScriptProps props, String key, String fallback) {
        return props.string(key, fallback);
    }

    public static float numberProp(UiScriptProps props, String key, float fallback) {
        return props.number(key, fallback);
    }

    public static boolean boolProp(UiScriptProps props, String key, boolean fallback) {
        return props.bool(key, fallback);
    }

    public static float clamp01(float value) {
        // Out-of-range values are pinned: 1.3 becomes 1 and -0.2 becomes 0. A NaN passes through
        // unchanged, because Math.min and Math.max return NaN for it.
        return Math.max(0f, Math.min(1f, value));
    }

    public static String scaleHexAlpha(String hex, float amount) {
        return UiScriptColor.alpha(hex, amount);
    }
}
