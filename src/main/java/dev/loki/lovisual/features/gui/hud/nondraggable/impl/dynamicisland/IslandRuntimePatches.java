/*
 * Turns a flat bag of island props into per-node patches for the cached UI script tree, and hashes
 * the props that affect layout into a structural signature. islandStructuralSignature folds mode,
 * blur settings, artwork presence, shuffle and repeat visibility and the expanded flag through
 * CachedUiScriptRuntime.mix; text, timers, progress, colors and widths are left out of it and
 * reach the tree only through islandRuntimePatches. That method reads shared alphas and theme
 * colors once, then runs mode-gated blocks that each write patches under fixed node ids such as
 * "shell:fill" or "music:play", and returns the set as a map.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.dynamicisland;

import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.patch.UiScriptPatchSet;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.render.UiScriptProps;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.runtime.CachedUiScriptRuntime;

import java.util.Map;

public final class IslandRuntimePatches {
    private IslandRuntimePatches() {
    }

    /**
     * Each mix step takes the running value, so the order of the steps is part of the result;
     * reordering or inserting a field gives different signatures for the same props.
     */
    public static long islandStructuralSignature(UiScriptProps props) {
        long sig = 0xcbf29ce484222325L;
        sig = CachedUiScriptRuntime.mix(sig, IslandPatchOps.stringProp(props, "mode", ""));
        sig = CachedUiScriptRuntime.mix(sig, IslandPatchOps.boolProp(props, "blur", false));
        sig = CachedUiScriptRuntime.mix(sig, IslandPatchOps.numberProp(props, "blurAlpha", 0f));
        // Only whether an artwork texture is set is hashed, not its name, so swapping one
        // non-empty texture for another keeps the signature, while going from empty to set changes
        // it.
        sig = CachedUiScriptRuntime.mix(sig, !IslandPatchOps.stringProp(props, "artworkTexture", "").isEmpty());
        sig = CachedUiScriptRuntime.mix(sig, "music".equals(IslandPatchOps.stringProp(props, "mode", "")));
        sig = CachedUiScriptRuntime.mix(sig, IslandPatchOps.boolProp(props, "showShuffle", false));
        sig = CachedUiScriptRuntime.mix(sig, IslandPatchOps.boolProp(props, "showRepeat", false));
        sig = CachedUiScriptRuntime.mix(sig, IslandPatchOps.boolProp(props, "expanded", false));
        return sig;
    }

    /**
     * A mode other than "music", "clickgui", "pvp" or "time" skips every block below, leaving the
     * patch set as it was created.
     */
    public static Map<String, ? extends Map<String, ?>> islandRuntimePatches(UiScriptProps props) {
        UiScriptPatchSet patches = UiScriptPatchSet.create(48);
        float compactAlpha = IslandPatchOps.numberProp(props, "compactAlpha", 0f);
        float expandedAlpha = IslandPatchOps.numberProp(props, "expandedAlpha", 0f);
        // The third argument is the fallback handed to numberProp; contextAlpha falls back on
        // compactAlpha and mainWidth on width, so the context chips and music widths follow those
        // values when the dedicated props are not given.
        float contextAlpha = IslandPatchOps.numberProp(props, "contextAlpha", compactAlpha);
        float width = IslandPatchOps.numberProp(props, "width", 0f);
        float mainWidth = IslandPatchOps.numberProp(props, "mainWidth", width);
        // Progress goes through clamp01 before it scales the progress fill: with mainWidth 200 and
        // progress 0.5, renderWidth is (200 - 26) * 0.5 = 87.
        float progress = IslandPatchOps.clamp01(IslandPatchOps.numberProp(props, "progress", 0f));
        String mode = IslandPatchOps.stringProp(props, "mode", "");
        boolean music = "music".equals(mode);
        boolean clickGui = "clickgui".equals(mode);
        boolean clickGuiOrMusic = music || clickGui;
        boolean pvp = "pvp".equals(mode);
        boolean time = "time".equals(mode);
        String textPrimary = IslandPatchOps.stringProp(props, "textPrimary", "#FFFFFFFF");
        String textSecondary = IslandPatchOps.stringProp(props, "textSecondary", "#99FFFFFF");
        String textMuted = IslandPatchOps.stringProp(props, "textMuted", "#66FFFFFF");
        String accent = IslandPatchOps.stringProp(props, "accent", "#FFFFFFFF");
        String accentSoft = IslandPatchOps.stringProp(props, "accentSoft", "#33FFFFFF");

        if (clickGuiOrMusic) {
            // The shell, blur and stroke layers are patched only for click GUI and music; blur
            // strength is blurAlpha times the overall alpha, for example 0.8 * 0.5 = 0.4, and
            // every shell layer gets the same radius prop.
            float blurAlpha = IslandPatchOps.numberProp(props, "blurAlpha", 0f) * IslandPatchOps.numberProp(props, "alpha", 0f);
            IslandPatchOps.patchShape(patches, "dynamic-island", "renderRadius", props.get("radius"), "renderBlurAlpha", blurAlpha);
            IslandPatchOps.patchShape(patches, "shell:blur", "blurAlpha", blurAlpha, "radius", props.get("radius"));
            IslandPatchOps.patchShape(patches, "shell:shadow", "fill", props.get("shadow"), "radius", props.get("radius"));
            IslandPatchOps.patchShape(patches, "shell:fill", "startColor", props.get("fillTop"), "endColor", props.get("fillBottom"), "radius", props.get("radius"));
            IslandPatchOps.patchShape(patches, "shell:tint", "startColor", props.get("tintTop"), "endColor", props.get("tintBottom"), "radius", props.get("radius"));
            IslandPatchOps.patchShape(patches, "shell:stroke", "stroke", props.get("stroke"), "radius", props.get("radius"));
        }

        // Time and pvp modes patch only their own box or chip and one text node, both colored with
        // textPrimary.
        if (time) {
            IslandPatchOps.patchShape(patches, "time:box", "fill", props.get("timeFill"), "stroke", props.get("timeStroke"));
            IslandPatchOps.patchText(patches, "time", IslandPatchOps.stringProp(props, "time", ""), textPrimary);
        }

        if (pvp) {
            IslandPatchOps.patchShape(patches, "pvp:chip", "fill", props.get("pvpFill"), "stroke", props.get("pvpStroke"));
            IslandPatchOps.patchText(patches, "pvp:timer", IslandPatchOps.stringProp(props, "pvpTimer", "0s"), textPrimary);
        }

        if (clickGui) {
            IslandPatchOps.patchText(patches, "clickgui:label", IslandPatchOps.stringProp(props, "clickGuiLabel", ""), textPrimary);
            // The tab count is rounded to the nearest whole number before it becomes text, so 2.6
            // shows as "3".
            IslandPatchOps.patchText(patches, "clickgui:tabs",
                    String.valueOf(Math.round(IslandPatchOps.numberProp(props, "clickGuiTabCount", 0f))), textSecondary);
            // The picker gets the accent fill when clickGuiPicker is set and the fixed "#00000000"
            // fill otherwise.
            IslandPatchOps.patchShape(patches, "clickgui:picker", "fill",
                    IslandPatchOps.boolProp(props, "clickGuiPicker", false) ? accent : "#00000000");
        }

        if (clickGuiOrMusic) {
            // Context chips use blurAlpha times contextAlpha, without the overall alpha factor the
            // shell used, and a fixed radius of 10.
            float timeContextAlpha = IslandPatchOps.numberProp(props, "blurAlpha", 0f) * contextAlpha;
            IslandPatchOps.patchShape(patches, "context:time:blur", "blurAlpha", timeContextAlpha, "radius", 10f);
            IslandPatchOps.patchShape(patches,
                "context:time:box",
                "fill", IslandPatchOps.scaleHexAlpha(IslandPatchOps.stringProp(props, "contextFill", "#00000000"), contextAlpha),
                "stroke", IslandPatchOps.scaleHexAlpha(IslandPatchOps.stringProp(props, "contextStroke", "#00000000"), contextAlpha)
            );
            IslandPatchOps.patchText(patches, "context:time", IslandPatchOps.stringProp(props, "time", ""), IslandPatchOps.scaleHexAlpha(textPrimary, contextAlpha));

            // The pvp context chip follows contextAlpha only while pvpContextVisible is set;
            // otherwise the factor is 0, so its blur alpha is 0 and its fill, stroke and text
            // colors are passed to scaleHexAlpha with 0.
            float pvpContextEntrance = IslandPatchOps.boolProp(props, "pvpContextVisible", false) ? contextAlpha : 0f;
            IslandPatchOps.patchShape(patches, "context:pvp:blur", "blurAlpha", IslandPatchOps.numberProp(props, "blurAlpha", 0f) * pvpContextEntrance, "radius", 10f);
            IslandPatchOps.patchShape(patches,
                "context:pvp:box",
                "fill", IslandPatchOps.scaleHexAlpha(IslandPatchOps.stringProp(props, "pvpFill", "#00000000"), pvpContextEntrance),
                "stroke", IslandPatchOps.scaleHexAlpha(IslandPatchOps.stringProp(props, "pvpStroke", "#00000000"), pvpContextEntrance)
            );
            IslandPatchOps.patchText(patches, "context:pvp", IslandPatchOps.stringProp(props, "pvpTimer", ""), IslandPatchOps.scaleHexAlpha(textPrimary, pvpContextEntrance));
        }

        if (music) {
            // Both this compact block and the expanded block below run on every music call, so
            // both layouts are patched each time, each faded by its own alpha, compactAlpha here
            // and expandedAlpha there.
            IslandPatchOps.patchText(patches, "music:elapsed:compact", IslandPatchOps.stringProp(props, "elapsed", "0:00"), IslandPatchOps.scaleHexAlpha(textSecondary, compactAlpha));
            IslandPatchOps.patchText(patches, "music:title:compact", IslandPatchOps.stringProp(props, "title", ""), IslandPatchOps.scaleHexAlpha(textPrimary, compactAlpha));
            // The compact title clip width is mainWidth less 124, floored at 0: mainWidth 300
            // gives 176, while mainWidth 100 gives 0.
            IslandPatchOps.patchClippedText(patches, "music:title:compact", IslandPatchOps.numberProp(props, "titleWidthCompact", 0f), Math.max(0f, mainWidth - 124f), IslandPatchOps.numberProp(props, "titleScrollTime", 0f), 1f, 18f, 15f);
            IslandPatchOps.patchShape(patches, "music:divider", "fill", IslandPatchOps.scaleHexAlpha(textMuted, compactAlpha * 0.4f));
            // The three wave bars use stepped accent strengths of 0.75, 0.83 and 0.91 times
            // compactAlpha.
            IslandPatchOps.patchShape(patches, "wave:0", "fill", IslandPatchOps.scaleHexAlpha(accent, compactAlpha * 0.75f));
            IslandPatchOps.patchShape(patches, "wave:1", "fill", IslandPatchOps.scaleHexAlpha(accent, compactAlpha * 0.83f));
            IslandPatchOps.patchShape(patches, "wave:2", "fill", IslandPatchOps.scaleHexAlpha(accent, compactAlpha * 0.91f));
            // The artwork image and its fallback shape are both patched; the image tint is a fixed
            // "#FFFFFFFF" scaled by compactAlpha.
            IslandPatchOps.patchImage(patches, "artwork:compact", IslandPatchOps.stringProp(props, "artworkTexture", ""), IslandPatchOps.scaleHexAlpha("#FFFFFFFF", compactAlpha));
            IslandPatchOps.patchShape(patches,
                "artwork:compact:fallback",
                "fill", IslandPatchOps.scaleHexAlpha(accent, compactAlpha * 0.92f),
                "stroke", IslandPatchOps.scaleHexAlpha("#33FFFFFF", compactAlpha)
            );
        }

        if (music) {
            IslandPatchOps.patchText(patches, "music:title:expanded", IslandPatchOps.stringProp(props, "title", ""), IslandPatchOps.scaleHexAlpha(textPrimary, expandedAlpha));
            // Expanded title and artist clip at mainWidth less 72 and read the same
            // titleScrollTime, so both scroll on one clock; the artist passes its own measured
            // width and 1.4 instead of 1 as the fifth argument.
            IslandPatchOps.patchClippedText(patches, "music:title:expanded", IslandPatchOps.numberProp(props, "titleWidthExpanded", 0f), Math.max(0f, mainWidth - 72f), IslandPatchOps.numberProp(props, "titleScrollTime", 0f), 1f, 18f, 16f);
            IslandPatchOps.patchText(patches, "music:artist:expanded", IslandPatchOps.stringProp(props, "artist", ""), IslandPatchOps.scaleHexAlpha(textSecondary, expandedAlpha));
            IslandPatchOps.patchClippedText(patches, "music:artist:expanded", IslandPatchOps.numberProp(props, "artistWidthExpanded", 0f), Math.max(0f, mainWidth - 72f), IslandPatchOps.numberProp(props, "titleScrollTime", 0f), 1.4f, 14f, 16f);
            IslandPatchOps.patchShape(patches, "music:progress:bg", "fill", IslandPatchOps.scaleHexAlpha(IslandPatchOps.stringProp(props, "progressBg", "#00FFFFFF"), expandedAlpha));
            IslandPatchOps.patchShape(patches,
                "music:progress:fill",
                "fill", IslandPatchOps.scaleHexAlpha(accent, expandedAlpha),
                "renderWidth", Math.max(0f, mainWidth - 26f) * progress
            );
            IslandPatchOps.patchText(patches, "music:elapsed:expanded", IslandPatchOps.stringProp(props, "elapsed", "0:00"), IslandPatchOps.scaleHexAlpha(textSecondary, expandedAlpha));
            IslandPatchOps.patchText(patches, "music:total:expanded", IslandPatchOps.stringProp(props, "total", "0:00"), IslandPatchOps.scaleHexAlpha(textSecondary, expandedAlpha));
            IslandPatchOps.patchImage(patches, "artwork:expanded", IslandPatchOps.stringProp(props, "artworkTexture", ""), IslandPatchOps.scaleHexAlpha("#FFFFFFFF", expandedAlpha));
            IslandPatchOps.patchShape(patches,
                "artwork:expanded:fallback",
                "fill", IslandPatchOps.scaleHexAlpha(accent, expandedAlpha * 0.92f),
                "stroke", IslandPatchOps.scaleHexAlpha("#33FFFFFF", expandedAlpha)
            );
            // Shuffle is patched only when showShuffle is set, with shuffleColor falling back on
            // textPrimary; the flag is also hashed into the structural signature, so toggling it
            // changes that value too.
            if (IslandPatchOps.boolProp(props, "showShuffle", false)) {
                IslandPatchOps.patchControl(patches, "music:shuffle", IslandPatchOps.stringProp(props, "iconShuffle", ""), IslandPatchOps.stringProp(props, "shuffleColor", textPrimary), accentSoft, expandedAlpha, IslandPatchOps.numberProp(props, "shuffleHover", 0f));
            }
            IslandPatchOps.patchControl(patches, "music:prev", IslandPatchOps.stringProp(props, "iconPrev", ""), textPrimary, accentSoft, expandedAlpha, IslandPatchOps.numberProp(props, "prevHover", 0f));
            IslandPatchOps.patchControl(patches, "music:play", IslandPatchOps.stringProp(props, "iconPlay", ""), textPrimary, accentSoft, expandedAlpha, IslandPatchOps.numberProp(props, "playHover", 0f));
            IslandPatchOps.patchControl(patches, "music:next", IslandPatchOps.stringProp(props, "iconNext", ""), textPrimary, accentSoft, expandedAlpha, IslandPatchOps.numberProp(props, "nextHover", 0f));
            // Repeat goes through patchSvgControl with an asset name, defaulting to "repeat-off",
            // instead of an icon string like the other controls, and its color defaults to
            // "#99000000" rather than textPrimary.
            if (IslandPatchOps.boolProp(props, "showRepeat", false)) {
                IslandPatchOps.patchSvgControl(
                    patches,
                    "music:repeat",
                    IslandPatchOps.stringProp(props, "repeatAsset", "repeat-off"),
                    IslandPatchOps.stringProp(props, "repeatColor", "#99000000"),
                    accentSoft,
                    expandedAlpha,
                    IslandPatchOps.numberProp(props, "repeatHover", 0f)
                );
            }
        }

        return patches.asMap();
    }
}
