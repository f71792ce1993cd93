/*
 * Lays out the media control row of the expanded island and eases a hover value for each button.
 * updateLayout centres three to five square buttons (previous, play and next, plus shuffle and
 * repeat when the snapshot supports them) and stores their top-left corners. updateHover hit-tests
 * the mouse against those stored corners, so it relies on updateLayout having run first. reset
 * zeroes every field, and a zero controlSize makes updateHover only fade the hover values out.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.dynamicisland.controls;

import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.math.HudScale;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.media.session.MediaSessionService;

import net.minecraft.client.Minecraft;

public final class IslandControls {
    public static final float EXPANDED_PAD_X = 13.0F;
    public static final float CONTROL_SIZE = 27.0F;
    public static final float CONTROL_GAP = 7.0F;
    /**
     * Negative, so it pulls the button row up into the space below the time labels.
     */
    public static final float CONTROL_ROW_GAP_Y = -5.0F;

    /**
     * Top-left corners in the same virtual HUD space that updateHover converts the mouse into;
     * shuffle and repeat stay at 0,0 while hidden.
     */
    public float shuffleX;
    public float shuffleY;
    public float prevX;
    public float prevY;
    public float playX;
    public float playY;
    public float nextX;
    public float nextY;
    public float repeatX;
    public float repeatY;
    public float controlSize;

    /**
     * Hover amounts that updateHover moves toward 1 while the cursor is over the button and toward
     * 0 otherwise.
     */
    public float shuffleHover;
    public float prevHover;
    public float playHover;
    public float nextHover;
    public float repeatHover;

    /**
     * A null snapshot counts as supporting neither shuffle nor repeat, so only the three core
     * buttons are placed.
     */
    public void updateLayout(float drawX, float drawY, float width, TextRenderer valueRenderer, MediaSessionService.Snapshot snapshot) {
        float progressX = drawX + EXPANDED_PAD_X;
        float progressW = width - EXPANDED_PAD_X * 2.0F;
        float progressY = drawY + 52.0F;
        float timeH = IslandUiUtil.measureHeight(valueRenderer, 0.8F);
        this.controlSize = CONTROL_SIZE;
        float controlGap = CONTROL_GAP;
        boolean showShuffle = snapshot != null && snapshot.supportsShuffle();
        boolean showRepeat = snapshot != null && snapshot.supportsRepeat();
        // Width is n buttons plus n-1 gaps: with five buttons 27*5 + 7*4 = 163, so for width 200
        // the row starts at drawX + 18.5; with three it is 95 wide and starts at drawX + 52.5.
        int activeControls = 3 + (showShuffle ? 1 : 0) + (showRepeat ? 1 : 0);
        float totalControlsW = this.controlSize * activeControls + controlGap * Math.max(0, activeControls - 1);
        float controlsX = drawX + (width - totalControlsW) * 0.5F;
        // The +5 and the -5 row gap cancel, so the row sits at drawY + 52 + timeH.
        float controlsY = progressY + 5.0F + timeH + CONTROL_ROW_GAP_Y;

        // cursorX advances by one button plus one gap after each placed button, so a hidden
        // shuffle shifts previous, play and next left into its slot.
        float cursorX = controlsX;
        if (showShuffle) {
            this.shuffleX = cursorX;
            this.shuffleY = controlsY;
            cursorX += this.controlSize + controlGap;
        } else {
            this.shuffleY = 0.0F;
            this.shuffleX = 0.0F;
        }

        this.prevX = cursorX;
        this.prevY = controlsY;
        cursorX += this.controlSize + controlGap;

        this.playX = cursorX;
        this.playY = controlsY;
        cursorX += this.controlSize + controlGap;

        this.nextX = cursorX;
        this.nextY = controlsY;
        cursorX += this.controlSize + controlGap;

        if (showRepeat) {
            this.repeatX = cursorX;
            this.repeatY = controlsY;
        } else {
            this.repeatY = 0.0F;
            this.repeatX = 0.0F;
        }
    }

    /**
     * The mouse is tested only while chat is open; otherwise, or before any layout, every hover
     * value eases back toward 0 at the same 0.25 rate.
     */
    public void updateHover(boolean chatOpen, Minecraft mc, MediaSessionService.Snapshot snapshot) {
        if (!chatOpen || controlSize <= 0.0F || mc == null || mc.getWindow() == null) {
            this.shuffleHover = AnimationUtility.approach(this.shuffleHover, 0.0F, 0.25F);
            this.prevHover = AnimationUtility.approach(this.prevHover, 0.0F, 0.25F);
            this.playHover = AnimationUtility.approach(this.playHover, 0.0F, 0.25F);
            this.nextHover = AnimationUtility.approach(this.nextHover, 0.0F, 0.25F);
            this.repeatHover = AnimationUtility.approach(this.repeatHover, 0.0F, 0.25F);
            return;
        }
        int fbw = mc.getWindow().getWidth();
        int fbh = mc.getWindow().getHeight();
        float uiScale = HudScale.scale(fbw, fbh);
        // Mouse positions come in window pixels and are converted with the scale derived from the
        // framebuffer size, because they are compared directly against the stored button corners.
        float mx = HudScale.toVirtual((float) mc.mouseHandler.xpos(), uiScale);
        float my = HudScale.toVirtual((float) mc.mouseHandler.ypos(), uiScale);
        boolean showShuffle = snapshot != null && snapshot.supportsShuffle();
        boolean showRepeat = snapshot != null && snapshot.supportsRepeat();
        // The support flags also gate shuffle and repeat, so their zeroed boxes at 0,0 cannot
        // register a hover while they are hidden.
        this.shuffleHover = AnimationUtility.approach(this.shuffleHover, showShuffle && IslandUiUtil.hit(mx, my, this.shuffleX, this.shuffleY, this.controlSize, this.controlSize) ? 1.0F : 0.0F, 0.25F);
        this.prevHover = AnimationUtility.approach(this.prevHover, IslandUiUtil.hit(mx, my, this.prevX, this.prevY, this.controlSize, this.controlSize) ? 1.0F : 0.0F, 0.25F);
        this.playHover = AnimationUtility.approach(this.playHover, IslandUiUtil.hit(mx, my, this.playX, this.playY, this.controlSize, this.controlSize) ? 1.0F : 0.0F, 0.25F);
        this.nextHover = AnimationUtility.approach(this.nextHover, IslandUiUtil.hit(mx, my, this.nextX, this.nextY, this.controlSize, this.controlSize) ? 1.0F : 0.0F, 0.25F);
        this.repeatHover = AnimationUtility.approach(this.repeatHover, showRepeat && IslandUiUtil.hit(mx, my, this.repeatX, this.repeatY, this.controlSize, this.controlSize) ? 1.0F : 0.0F, 0.25F);
    }

    public void reset() {
        this.shuffleX = this.shuffleY = 0.0F;
        this.prevX = this.prevY = 0.0F;
        this.playX = this.playY = 0.0F;
        this.nextX = this.nextY = 0.0F;
        this.repeatX = this.repeatY = 0.0F;
        this.controlSize = 0.0F;
        this.shuffleHover = 0.0F;
        this.prevHover = 0.0F;
        this.playHover = 0.0F;
        this.nextHover = 0.0F;
        this.repeatHover = 0.0F;
    }
}
