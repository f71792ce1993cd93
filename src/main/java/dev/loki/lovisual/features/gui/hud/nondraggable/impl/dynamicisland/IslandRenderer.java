/*
 * Draws the dynamic-island HUD element through a cached UI script. updatePalette resolves a set of
 * base colors, either from the active theme or from user-picked colors, and stores them in fields.
 * buildProps then reads those fields and packs layout sizes, playback, clock, PvP and click-GUI
 * state, and alpha-scaled hex colors into one props map. renderScripted loads the script module,
 * bakes a UiRuntime from those props keyed by two signatures, and renders it. updatePalette must
 * run before buildProps, or the colors come from stale or zeroed fields.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.dynamicisland;

import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.color.RGBColorValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.dynamicisland.controls.IslandControls;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.dynamicisland.controls.IslandUiUtil;
import dev.loki.lovisual.features.gui.hud.script.HudScriptLayouts;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.core.runtime.UiRuntime;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.render.context.UiProjectionMode;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.render.context.UiRenderContext;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.module.UiScriptModule;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.module.UiScriptModuleHandle;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.render.UiScriptProps;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.runtime.CachedUiScriptRuntime;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.pvp.state.PvpState;

import java.time.LocalTime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

final class IslandRenderer {

    /**
     * Red used as the island accent in PVP mode and as the base of the PvP pill fill and stroke.
     */
    static final int STATUS_PVP = 0xFFFF6368;
    /**
     * Progress track background; buildProps scales it by expandedAlpha instead of alpha, so it
     * fades only with the expanded view.
     */
    static final int PROGRESS_BG = 0x2AFFFFFF;
    /**
     * Glyph code points turned into strings by IslandUiUtil.iconString for the transport buttons;
     * ICON_PAUSE replaces ICON_PLAY while a track is playing.
     */
    static final int ICON_PAUSE = 0xEA02;
    static final int ICON_PLAY = 0xEA03;
    static final int ICON_PREV = 0xEA04;
    static final int ICON_NEXT = 0xEA05;
    static final int ICON_SHUFFLE = 0xEA06;

    /**
     * Palette fields are written only by updatePalette and read by buildProps; until updatePalette
     * first runs they hold 0.
     */
    int uiFillTop;
    int uiFillBottom;
    int uiTextPrimary;
    int uiTextSecondary;
    int uiTextMuted;
    int uiAccent;
    int uiAccentSoft;

    /**
     * Both branches derive the same seven colors: the top fill is the background mixed 4% toward
     * white and the bottom fill 8% toward black. The synced branch takes the theme's window
     * background with the alpha replaced by themeAlpha. The custom branch keeps the user
     * background's own alpha.
     */
    void updatePalette(BooleanValue syncTheme, NumberValue<Integer> themeAlpha,
            RGBAColorValue bgColor, RGBColorValue accentColor,
            RGBColorValue textColor, RGBColorValue mutedColor) {
        if (syncTheme.get()) {
            int bg = HudRenderUtil.setAlpha(Theme.theme().windowBg(), themeAlpha.get());
            uiFillTop = HudRenderUtil.mixRgb(bg, 0xFFFFFFFF, 0.04f);
            uiFillBottom = HudRenderUtil.mixRgb(bg, 0xFF000000, 0.08f);
            uiTextPrimary = Theme.theme().textPrimary();
            uiTextSecondary = Theme.theme().textMuted();
            uiTextMuted = HudRenderUtil.mixColor(Theme.theme().textMuted(), bg, 0.18f);
            uiAccent = Theme.theme().accent();
            uiAccentSoft = Theme.theme().accentSoft();
        } else {
            int baseBg = bgColor.getArgb();
            uiFillTop = HudRenderUtil.mixRgb(baseBg, 0xFFFFFFFF, 0.04f);
            uiFillBottom = HudRenderUtil.mixRgb(baseBg, 0xFF000000, 0.08f);
            // OR-ing 0xFF000000 forces the user's RGB color opaque; for example 0x00336699 becomes
            // 0xFF336699.
            uiTextPrimary = textColor.getArgb() | 0xFF000000;
            uiTextSecondary = mutedColor.getArgb() | 0xFF000000;
            // The muted tone is the secondary text color mixed 16% toward the background, against
            // 18% in the synced branch.
            uiTextMuted = HudRenderUtil.mixColor(uiTextSecondary, baseBg, 0.16f);
            uiAccent = accentColor.getArgb() | 0xFF000000;
            // Without a theme value to use, the soft accent is built by mixing the accent 40%
            // toward the background.
            uiAccentSoft = HudRenderUtil.mixColor(uiAccent, baseBg, 0.40f);
        }
    }

    /**
     * In PVP mode this returns STATUS_PVP whatever the sync setting is. Other modes get the theme
     * accent or the user accent forced opaque.
     */
    int accentFor(IslandState.IslandMode mode, BooleanValue syncTheme, RGBColorValue accentColor) {
        int synced = syncTheme.get() ? Theme.theme().accent() : accentColor.getArgb() | 0xFF000000;
        return mode == IslandState.IslandMode.PVP ? STATUS_PVP : synced;
    }

    /**
     * Returns false without drawing when the runtime is blocked, the module can't be loaded, or
     * baking yields null. Returns true only after the baked runtime has rendered.
     */
    boolean renderScripted(Renderer2D renderer, TextRenderer textRenderer, TextRenderer titleRenderer,
            TextRenderer metaRenderer, GuiGraphicsExtractor ctx, float tickDelta, int screenW, int screenH,
            float width, float height, float mainWidth, float mainX,
            float leftContextWidth, float rightContextWidth, float alpha,
            float compactAlpha, float expandedAlpha, float radius, int accent,
            float x, float y, IslandState state, IslandAnimation anim, IslandControls controls,
            BooleanValue syncTheme, BooleanValue blur, NumberValue<Integer> blurAlpha,
            UiScriptModuleHandle moduleHandle, CachedUiScriptRuntime scriptRuntime) {
        // Checked before ensureModule, so a blocked handle triggers no load attempt or error
        // report.
        if (moduleHandle.isRuntimeBlocked()) {
            return false;
        }

        UiScriptModule loaded = ensureModule(moduleHandle);
        if (loaded == null) {
            return false;
        }
        UiScriptProps props = buildProps(screenW, screenH, width, height, mainWidth, mainX,
                leftContextWidth, rightContextWidth, alpha, compactAlpha, expandedAlpha, radius,
                accent, x, y, titleRenderer, metaRenderer, state, anim, controls, syncTheme, blur, blurAlpha);
        // treeSig covers only the props that IslandRuntimePatches treats as structural. dataSig
        // hashes the whole props map, so a value-only change such as the clock text changes
        // dataSig but not treeSig.
        long treeSig = IslandRuntimePatches.islandStructuralSignature(props);
        long dataSig = CachedUiScriptRuntime.signature(props.asMap());
        // The props map and both patch sets are passed as suppliers rather than computed values,
        // so they are evaluated only if bake invokes them. The structural signature fills two
        // argument positions.
        UiRuntime baked = scriptRuntime.bake(moduleHandle, loaded, "dynamic_island",
                treeSig, dataSig, treeSig, width, height, textRenderer,
                x, y, width, height,
                props::asMap,
                () -> IslandRuntimePatches.islandRuntimePatches(props),
                () -> IslandBoundsPatches.islandBoundsPatches(
                        props, x, y, controls));
        if (baked == null) {
            return false;
        }
        // Drawn in UNSCALED_LOGICAL projection, using the logical coordinates x, y, width and
        // height given to bake.
        baked.render(new UiRenderContext(renderer, textRenderer, ctx, tickDelta,
                UiProjectionMode.UNSCALED_LOGICAL));
        return true;
    }

    /**
     * Every value the script reads is flattened here into plain numbers, booleans and strings.
     * Colors become hex strings with alpha already applied, and button positions become offsets
     * from the island origin.
     */
    UiScriptProps buildProps(int screenW, int screenH, float width, float height, float mainWidth,
            float mainX, float leftContextWidth, float rightContextWidth, float alpha,
            float compactAlpha, float expandedAlpha, float radius, int accent,
            float originX, float originY, TextRenderer titleRenderer, TextRenderer metaRenderer,
            IslandState state, IslandAnimation anim, IslandControls controls,
            BooleanValue syncTheme, BooleanValue blur, NumberValue<Integer> blurAlpha) {
        var props = UiScriptProps.create(80);
        // A null snapshot yields an empty title and artist and a zero duration, so the music props
        // stay defined while nothing is playing.
        String title = state.currentSnapshot != null ? state.currentSnapshot.title() : "";
        String artist = state.currentSnapshot != null ? state.currentSnapshot.artist() : "";
        long duration = state.currentSnapshot != null ? state.currentSnapshot.durationSeconds() : 0L;

        props.put("screenW", screenW);
        props.put("screenH", screenH);
        props.put("width", width);
        props.put("height", height);
        props.put("mainWidth", mainWidth);
        props.put("mainX", mainX);
        props.put("leftContextWidth", leftContextWidth);
        props.put("rightContextWidth", rightContextWidth);
        props.put("contextGap", 7f);
        // The PvP side pill appears only in MUSIC or CLICKGUI mode, while PvP is active and the
        // right context area is wider than 0.5. A right area that has collapsed to near zero
        // therefore hides it.
        boolean pvpVis = (state.currentMode == IslandState.IslandMode.MUSIC || state.currentMode == IslandState.IslandMode.CLICKGUI)
                && PvpState.isActive()
                && rightContextWidth > 0.5f;
        props.put("pvpContextVisible", pvpVis);
        // Context elements fade with compactAlpha in MUSIC mode and with alpha in CLICKGUI mode;
        // every other mode gets 0.
        props.put("contextAlpha", state.currentMode == IslandState.IslandMode.MUSIC
                ? compactAlpha
                : state.currentMode == IslandState.IslandMode.CLICKGUI ? alpha : 0f);
        // The enum name is lowercased for the script, for example PVP becomes "pvp".
        props.put("mode", state.currentMode.name().toLowerCase());
        props.put("alpha", alpha);
        props.put("compactAlpha", compactAlpha);
        props.put("expandedAlpha", expandedAlpha);
        props.put("expand", anim.expandAnim);
        props.put("expanded", state.expanded);
        props.put("blur", blur.get());
        // Converts the 0–255 setting to a 0–1 fraction; 128 gives about 0.502.
        props.put("blurAlpha", blurAlpha.get() / 255f);
        props.put("radius", radius);
        props.put("time", IslandUiUtil.formatClock(LocalTime.now()));
        // Left empty unless the PvP pill is visible or the island is in PVP mode.
        props.put("pvpTimer", pvpVis || state.currentMode == IslandState.IslandMode.PVP
                ? IslandUiUtil.formatSecondsOnly(state.predictedPvpSeconds()) : "");
        ClickGuiRenderer.ClickGuiIslandState clickGuiState = ClickGuiRenderer.islandState();
        props.put("clickGuiLabel", clickGuiState.activeLabel());
        props.put("clickGuiTabCount", clickGuiState.tabCount());
        props.put("clickGuiPicker", clickGuiState.pickerActive());
        props.put("title", title);
        props.put("artist", artist);
        // Text widths are measured here at the script's text scales (0.82, 0.86, 0.72), so the
        // script can lay out and scroll text without measuring it.
        props.put("titleWidthCompact", IslandUiUtil.measureWidth(titleRenderer, title, 0.82f));
        props.put("titleWidthExpanded", IslandUiUtil.measureWidth(titleRenderer, title, 0.86f));
        props.put("artistWidthExpanded", IslandUiUtil.measureWidth(metaRenderer, artist, 0.72f));
        props.put("titleScrollTime", state.titleScrollSeconds(title, artist, duration));
        props.put("elapsed", IslandUiUtil.formatShortTime(
                state.currentSnapshot != null ? state.currentSnapshot.predictedPositionSeconds() : 0L));
        props.put("total", IslandUiUtil.formatShortTime(
                state.currentSnapshot != null ? state.currentSnapshot.durationSeconds() : 0L));
        // The duration > 0 guard avoids dividing by zero. The float cast prevents long division,
        // which would turn 90/180 into 0 instead of 0.5. Clamping caps an overshoot such as
        // 200/180 at 1.
        props.put("progress", state.currentSnapshot != null && state.currentSnapshot.durationSeconds() > 0
                ? AnimationUtility.clamp(
                        (float) state.currentSnapshot.predictedPositionSeconds()
                                / state.currentSnapshot.durationSeconds(),
                        0f, 1f)
                : 0f);
        props.put("playing", state.currentSnapshot != null && state.currentSnapshot.isPlaying());
        Identifier art = state.currentSnapshot != null ? state.currentSnapshot.artworkTexture() : null;
        props.put("artworkTexture", art != null ? art.toString() : "");

        // Each color is scaled by the overall alpha so the whole island fades together. The fills
        // use 0.88 × alpha, so alpha 0.5 gives a factor of 0.44.
        props.put("fillTop", IslandUiUtil.hex(HudRenderUtil.scaleAlpha(uiFillTop, 0.88f * alpha)));
        props.put("fillBottom", IslandUiUtil.hex(HudRenderUtil.scaleAlpha(uiFillBottom, 0.88f * alpha)));
        props.put("tintTop", IslandUiUtil.hex(HudRenderUtil.scaleAlpha(HudRenderUtil.mixColor(accent, 0xFFFFFFFF, 0.10f), 0.16f * alpha)));
        props.put("tintBottom", IslandUiUtil.hex(HudRenderUtil.scaleAlpha(
                HudRenderUtil.mixColor(accent, 0xFF000000, 0.25f), 0.112f * alpha)));
        props.put("shadow", IslandUiUtil.hex(HudRenderUtil.scaleAlpha(0xFF000000, 0.28f * alpha)));
        // The border is the theme's window stroke, or white when not synced, mixed 18% toward the
        // accent at 0.18 × alpha.
        props.put("stroke", IslandUiUtil.hex(HudRenderUtil.scaleAlpha(
                HudRenderUtil.mixColor(
                        syncTheme.get() ? Theme.theme().windowStroke() : 0xFFFFFFFF, accent, 0.18f),
                0.18f * alpha)));
        props.put("highlight", IslandUiUtil.hex(HudRenderUtil.scaleAlpha(0xFFFFFFFF, 0.08f * alpha)));
        props.put("contextFill", IslandUiUtil.hex(HudRenderUtil.scaleAlpha(0xFF000000, 0.36f * alpha)));
        props.put("contextStroke", IslandUiUtil.hex(HudRenderUtil.scaleAlpha(0xFFFFFFFF, 0.10f * alpha)));
        props.put("timeFill", IslandUiUtil.hex(HudRenderUtil.scaleAlpha(0xFF000000, 0.48f * alpha)));
        props.put("timeStroke", IslandUiUtil.hex(HudRenderUtil.scaleAlpha(0xFFFFFFFF, 0.10f * alpha)));
        props.put("pvpFill", IslandUiUtil.hex(HudRenderUtil.scaleAlpha(STATUS_PVP, 0.86f * alpha)));
        props.put("pvpStroke", IslandUiUtil.hex(HudRenderUtil.scaleAlpha(
                HudRenderUtil.mixColor(STATUS_PVP, 0xFFFFFFFF, 0.32f), 0.34f * alpha)));
        props.put("accent", IslandUiUtil.hex(HudRenderUtil.scaleAlpha(accent, alpha)));
        props.put("accentSoft", IslandUiUtil.hex(HudRenderUtil.scaleAlpha(uiAccentSoft, alpha)));
        props.put("textPrimary", IslandUiUtil.hex(HudRenderUtil.scaleAlpha(uiTextPrimary, alpha)));
        props.put("textSecondary", IslandUiUtil.hex(HudRenderUtil.scaleAlpha(uiTextSecondary, alpha)));
        props.put("textMuted", IslandUiUtil.hex(HudRenderUtil.scaleAlpha(uiTextMuted, alpha)));
        props.put("progressBg", IslandUiUtil.hex(HudRenderUtil.scaleAlpha(PROGRESS_BG, expandedAlpha)));

        // Control positions are made relative to the island origin; a play button at x 210 on an
        // island at x 180 gives playX 30.
        props.put("shuffleX", controls.shuffleX - originX);
        props.put("shuffleY", controls.shuffleY - originY);
        props.put("prevX", controls.prevX - originX);
        props.put("prevY", controls.prevY - originY);
        props.put("playX", controls.playX - originX);
        props.put("playY", controls.playY - originY);
        props.put("nextX", controls.nextX - originX);
        props.put("nextY", controls.nextY - originY);
        props.put("repeatX", controls.repeatX - originX);
        props.put("repeatY", controls.repeatY - originY);
        props.put("controlSize", controls.controlSize);
        // Shuffle and repeat are shown only when a snapshot exists and reports support for them.
        props.put("showShuffle", state.currentSnapshot != null && state.currentSnapshot.supportsShuffle());
        props.put("showRepeat", state.currentSnapshot != null && state.currentSnapshot.supportsRepeat());
        props.put("shuffleHover", controls.shuffleHover);
        props.put("prevHover", controls.prevHover);
        props.put("playHover", controls.playHover);
        props.put("nextHover", controls.nextHover);
        props.put("repeatHover", controls.repeatHover);
        props.put("iconShuffle", IslandUiUtil.iconString(ICON_SHUFFLE));
        props.put("iconPrev", IslandUiUtil.iconString(ICON_PREV));
        // Shows the pause glyph while playing and the play glyph otherwise, including when there
        // is no snapshot.
        props.put("iconPlay", IslandUiUtil.iconString(
                state.currentSnapshot != null && state.currentSnapshot.isPlaying() ? ICON_PAUSE : ICON_PLAY));
        props.put("iconNext", IslandUiUtil.iconString(ICON_NEXT));
        props.put("shuffleColor", IslandUiUtil.hex(IslandUiUtil.shuffleColor(state.currentSnapshot)));
        props.put("repeatColor", IslandUiUtil.hex(IslandUiUtil.repeatColor(state.currentSnapshot)));
        props.put("repeatAsset", IslandUiUtil.repeatSvg(state.currentSnapshot));
        return props;
    }

    /**
     * Returns null when the client or its resource manager is unavailable, or when loading fails.
     * A load failure is also reported through HudScriptLayouts. On success, consumeChanged runs
     * before the module is returned.
     */
    private UiScriptModule ensureModule(UiScriptModuleHandle handle) {
        var mc = Minecraft.getInstance();
        if (mc == null || mc.getResourceManager() == null) {
            return null;
        }
        if (!handle.ensureLoaded(mc.getResourceManager())) {
            HudScriptLayouts.reportLoadError(handle);
            return null;
        }
        handle.consumeChanged();
        return handle.module();
    }
}
