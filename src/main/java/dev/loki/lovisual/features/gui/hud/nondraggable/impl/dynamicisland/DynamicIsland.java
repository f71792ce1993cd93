/*
 * Each frame it reads the media snapshot and picks the island mode; an open click GUI or picker
 * wins, otherwise IslandState.resolveMode decides. The island expands only in music mode while
 * chat is open. Target sizes go into IslandAnimation, and the animated width is centred in the
 * HUD's virtual width. The controls are laid out or reset, the palette is refreshed, and
 * IslandRenderer's scripted draw gets the result. IslandState keeps the mode and snapshot between
 * frames, which is why mode() reports the previous call's choice.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.dynamicisland;

import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.color.RGBColorValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.clickgui.picker.screen.ClickGuiPickerScreen;
import dev.loki.lovisual.features.gui.clickgui.screen.ClickGuiScreen;
import dev.loki.lovisual.features.gui.hud.base.AbstractHudElement;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.dynamicisland.controls.IslandControls;
import dev.loki.lovisual.features.gui.hud.registry.HudElementRegister;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.math.HudScale;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.module.UiScriptModuleHandle;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.runtime.CachedUiScriptRuntime;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.media.session.MediaSessionService;
import dev.loki.lovisual.util.pvp.state.PvpState;
import dev.loki.lovisual.util.screen.ClientScreen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;

/**
 * The dynamic island: a pill at the top centre drawn by the "dynamic_island" UI script. It shows
 * the clock, the PvP timer, or the playing track (with side chips for the time and the PvP
 * timer), and expands to the media controls while chat is open. Laid out in the HUD's virtual
 * units.
 */
@HudElementRegister(order = 55)
public final class DynamicIsland extends AbstractHudElement {
    /**
     * The constructor is private, so this is the only instance; get() returns it.
     */
    public static final DynamicIsland INSTANCE = new DynamicIsland();

    /**
     * Vertical offset of the island's top edge, in virtual HUD units.
     */
    private static final float TOP = 8f;
    /**
     * Corner radius handed to the renderer as a plain value.
     */
    private static final float RADIUS = 15f;

    private final BooleanValue syncTheme = bool("island_sync_theme", "sync_theme", true);
    private final NumberValue<Integer> themeAlpha = num("island_theme_alpha", "theme_alpha", 235, 0, 255);
    /**
     * Built directly rather than through a helper, so it only reaches the settings list through
     * defineSettings below, under the key "bg_color".
     */
    private final RGBAColorValue bgColor = new RGBAColorValue("island_bg_color", "#F0101216");
    /**
     * The accent, text and muted colours appear in settings only while theme sync is off. The
     * palette update still receives them together with the sync flag.
     */
    private final RGBColorValue accentColor = visibleWhen(colorNoAlpha("island_accent_color", "accent_color", "#7C5CFF"), () -> !syncTheme.get());
    private final RGBColorValue textColor = visibleWhen(colorNoAlpha("island_text_color", "text_color", "#FFFFFF"), () -> !syncTheme.get());
    private final RGBColorValue mutedColor = visibleWhen(colorNoAlpha("island_muted_color", "muted_color", "#8A8F98"), () -> !syncTheme.get());
    private final BooleanValue blur = bool("island_blur", "blur", false);
    private final NumberValue<Integer> blurAlpha = num("island_blur_alpha", "blur_alpha", 160, 0, 255);

    private final IslandState state = new IslandState();
    private final IslandAnimation anim = new IslandAnimation();
    private final IslandControls controls = new IslandControls();
    private final IslandRenderer renderer = new IslandRenderer();
    /**
     * The handle names the "dynamic_island" script module and the runtime caches its execution.
     * Both are passed unchanged into every renderScripted call.
     */
    private final UiScriptModuleHandle handle = new UiScriptModuleHandle("dynamic_island");
    private final CachedUiScriptRuntime runtime = new CachedUiScriptRuntime();

    private DynamicIsland() {
        super("dynamic_island", "Dynamic Island", true);
    }

    public static DynamicIsland get() {
        return INSTANCE;
    }

    @Override
    protected void defineSettings(List<SettingDef> defs) {
        defs.add(SettingDef.color("bg_color", bgColor));
    }

    /** The mode of the last frame: CLICKGUI while the click GUI or its picker is open, else MUSIC with a media session, else PVP with a PvP timer, else TIME. */
    public String mode() {
        return state.currentMode.name();
    }

    /** Returns false when the script could not draw the island. */
    public boolean render(Renderer2D r2d, TextRenderer text, GuiGraphicsExtractor ctx, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        // This returns before any state is touched, so the mode and animations stay where the last
        // drawn frame left them.
        if (!isEnabled() || mc == null || mc.player == null || text == null) return false;
        float dt = AnimationUtility.deltaTime();

        MediaSessionService.Snapshot snapshot = MediaSessionService.get().snapshot();
        // The snapshot is stored so the renderer and controls can read the same media state this
        // frame.
        state.currentSnapshot = snapshot;
        // The click-GUI check comes first, so it overrides music, PvP and time even while a track
        // is playing.
        IslandState.IslandMode mode = ClientScreen.current(mc) instanceof ClickGuiScreen || ClientScreen.current(mc) instanceof ClickGuiPickerScreen
                ? IslandState.IslandMode.CLICKGUI
                : state.resolveMode(snapshot);
        // The reset runs before currentMode is overwritten, so the comparison sees the previous
        // frame's mode and fires only on a real change.
        if (mode != state.currentMode) state.resetScroll();
        state.currentMode = mode;
        boolean chatOpen = ClientScreen.current(mc) instanceof ChatScreen;
        // For example, MUSIC with chat open expands; PVP with chat open does not.
        state.expanded = mode == IslandState.IslandMode.MUSIC && chatOpen;

        boolean music = mode == IslandState.IslandMode.MUSIC;
        // Music is 300 units wide expanded and 230 compact. PVP is 84, and every other mode (TIME,
        // CLICKGUI) is 76. Height is 104 expanded, 34 in compact music and 30 otherwise.
        float mainW = music ? (state.expanded ? 300f : 230f) : mode == IslandState.IslandMode.PVP ? 84f : 76f;
        float height = state.expanded ? 104f : music ? 34f : 30f;
        anim.updateVisibility(dt, true);
        anim.updateExpand(dt, state.expanded);
        // The left chip targets 58 only in music mode. The right chip targets 52 only in music
        // with an active PvP timer. Otherwise both target 0, so they animate closed rather than
        // vanish.
        anim.updateLayout(dt, mainW, height, music ? 58f : 0f, music && PvpState.isActive() ? 52f : 0f);

        int fbw = mc.getWindow().getWidth();
        int fbh = mc.getWindow().getHeight();
        // Framebuffer size is converted to virtual HUD units and rounded, matching the units of
        // every width above.
        int screenW = Math.round(HudScale.virtualWidth(fbw, fbh));
        int screenH = Math.round(HudScale.virtualHeight(fbw, fbh));
        float left = anim.leftContextWidthAnim;
        float right = anim.rightContextWidthAnim;
        float gap = 7f;
        // A chip counts only once its animated width exceeds 0.5, so no stray gap remains while it
        // closes. Example: left 58 and right 52 give mainX 65 and width 65 + 230 + 7 + 52 = 354,
        // then x = (screenW - 354) / 2.
        float mainX = left > 0.5f ? left + gap : 0f;
        float width = mainX + anim.mainWidthAnim + (right > 0.5f ? gap + right : 0f);
        float x = (screenW - width) * 0.5f;
        float y = TOP;
        // Controls are placed at the main pill's left edge, using its animated width, only while
        // expanded; otherwise they are reset.
        if (state.expanded) controls.updateLayout(x + mainX, y, anim.mainWidthAnim, text, snapshot);
        else controls.reset();
        // Hover runs every frame, whether or not the island is expanded.
        controls.updateHover(chatOpen, mc, snapshot);

        renderer.updatePalette(syncTheme, themeAlpha, bgColor, accentColor, textColor, mutedColor);
        int accent = renderer.accentFor(mode, syncTheme, accentColor);
        float alpha = anim.visibilityAlpha();
        // The same text renderer fills all three text-renderer parameters.
        return renderer.renderScripted(r2d, text, text, text, ctx, tickDelta, screenW, screenH, width, anim.heightAnim,
                anim.mainWidthAnim, mainX, left, right, alpha, anim.compactAlpha(alpha), anim.expandedAlpha(alpha), RADIUS,
                accent, x, y, state, anim, controls, syncTheme, blur, blurAlpha, handle, runtime);
    }
}
