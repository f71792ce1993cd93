/*
 * Keeps the 0-to-1 animation values the alt panel uses for hover, focus and click feedback. Each
 * press method is called from AltManagerController.handleClick and sets its press value to 1. Each
 * call to updateHover steps every hover value toward 1 when the mouse is over its rectangle
 * (otherwise 0) and moves every press value back toward 0. Its rectangles repeat the controller's
 * offsets, so a layout change in one must be copied to the other or hover and click areas drift
 * apart.
 */
package dev.loki.lovisual.features.gui.mainmenu.alt;

import dev.loki.lovisual.features.gui.mainmenu.alt.render.AltUiMetrics;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;

public final class AltPanelAnims
{
    
    /**
     * Hover values head for 1 while the pointer is inside their rectangle and 0 otherwise; press
     * values jump to 1 on a click and otherwise only move toward 0.
     */
    private float fieldHoverAnim;
    /**
     * Focus follows the controller's field focus, not the pointer.
     */
    private float fieldFocusAnim;
    private float addHoverAnim;
    private float addPressAnim;
    private float offlineModeHoverAnim;
    private float microsoftModeHoverAnim;
    private float offlineModePressAnim;
    private float microsoftModePressAnim;
    private float randomHoverAnim;
    private float randomPressAnim;
    private float openSiteHoverAnim;
    private float openSitePressAnim;
    private float clearHoverAnim;
    private float clearPressAnim;
    
    public float fieldHover()
    {
        return fieldHoverAnim;
    }
    
    public float fieldFocus()
    {
        return fieldFocusAnim;
    }
    
    public float addHover()
    {
        return addHoverAnim;
    }
    
    public float addPress()
    {
        return addPressAnim;
    }
    
    public float offlineModeHover()
    {
        return offlineModeHoverAnim;
    }
    
    public float microsoftModeHover()
    {
        return microsoftModeHoverAnim;
    }
    
    public float offlineModePress()
    {
        return offlineModePressAnim;
    }
    
    public float microsoftModePress()
    {
        return microsoftModePressAnim;
    }
    
    public float randomHover()
    {
        return randomHoverAnim;
    }
    
    public float randomPress()
    {
        return randomPressAnim;
    }
    
    public float openSiteHover()
    {
        return openSiteHoverAnim;
    }
    
    public float openSitePress()
    {
        return openSitePressAnim;
    }
    
    public float clearHover()
    {
        return clearHoverAnim;
    }
    
    public float clearPress()
    {
        return clearPressAnim;
    }
    
    /**
     * Setting exactly 1 restarts the pulse even if the last one has not faded, so rapid clicks
     * never push it past 1.
     */
    public void pressOfflineMode()
    {
        offlineModePressAnim = 1f;
    }
    
    public void pressMicrosoftMode()
    {
        microsoftModePressAnim = 1f;
    }
    
    public void pressAdd()
    {
        addPressAnim = 1f;
    }
    
    public void pressRandom()
    {
        randomPressAnim = 1f;
    }
    
    public void pressOpenSite()
    {
        openSitePressAnim = 1f;
    }
    
    public void pressClear()
    {
        clearPressAnim = 1f;
    }
    
    public void updateHover(float mouseX, float mouseY, AltUiMetrics.Layout l, AltManagerController controller)
    {
        // One dt is shared by every value, so they all advance by the same frame time.
        final float dt = AnimationUtility.deltaTime();
        final boolean microsoftMode = controller.isMicrosoftMode();
        final float fieldX = l.leftX() + 11.4F;
        final float fieldY = l.topY() + 129.95999F;
        final float fieldW = 166.44F;
        final float addX = fieldX + fieldW + 6.84F;
        final float buttonX = l.leftX() + 11.4F;
        final float buttonW = 205.2F;
        final float randomY = fieldY + 31.92F + 11.4F;
        final float openSiteY = randomY + 36.48F + 11.4F;
        // This is the same Microsoft-mode shift as in handleClick: clear moves down a row while
        // the open-site row is active.
        final float clearY = (microsoftMode ? openSiteY : randomY) + 36.48F + 11.4F;
        final float modeX = l.leftX() + 11.4F;
        final float modeY = l.topY() + 61.559998F;
        final float modeW = 205.2F;
        final float modeGap = 4.56F;
        final float modeItemW = (modeW - modeGap) * 0.5f;
        
        fieldHoverAnim = AltUiMetrics.animate(fieldHoverAnim, AltUiMetrics.inside(mouseX, mouseY, fieldX, fieldY, fieldW, 31.92F) ? 1f : 0f, dt, 11f);
        // Focus is forced to a target of 0 in Microsoft mode even if the controller still reports
        // focus.
        fieldFocusAnim = AltUiMetrics.animate(fieldFocusAnim, (!microsoftMode && controller.isNicknameFocused()) ? 1f : 0f, dt, 10f);
        addHoverAnim = AltUiMetrics.animate(addHoverAnim, AltUiMetrics.inside(mouseX, mouseY, addX, fieldY, 31.92F, 31.92F) ? 1f : 0f, dt, 12f);
        offlineModeHoverAnim = AltUiMetrics.animate(offlineModeHoverAnim, AltUiMetrics.inside(mouseX, mouseY, modeX, modeY, modeItemW, 29.64F) ? 1f : 0f, dt, 11f);
        microsoftModeHoverAnim = AltUiMetrics.animate(microsoftModeHoverAnim, AltUiMetrics.inside(mouseX, mouseY, modeX + modeItemW + modeGap, modeY, modeItemW, 29.64F) ? 1f : 0f, dt, 11f);
        // Mode-tab and add presses use rate 8, and the three wide buttons below use rate 7.
        offlineModePressAnim = AltUiMetrics.animate(offlineModePressAnim, 0f, dt, 8f);
        microsoftModePressAnim = AltUiMetrics.animate(microsoftModePressAnim, 0f, dt, 8f);
        randomHoverAnim = AltUiMetrics.animate(randomHoverAnim, AltUiMetrics.inside(mouseX, mouseY, buttonX, randomY, buttonW, 36.48F) ? 1f : 0f, dt, 11f);
        // Open-site hover only targets 1 in Microsoft mode, matching its click test.
        openSiteHoverAnim = AltUiMetrics.animate(openSiteHoverAnim, (microsoftMode && AltUiMetrics.inside(mouseX, mouseY, buttonX, openSiteY, buttonW, 36.48F)) ? 1f : 0f, dt, 11f);
        clearHoverAnim = AltUiMetrics.animate(clearHoverAnim, AltUiMetrics.inside(mouseX, mouseY, buttonX, clearY, buttonW, 36.48F) ? 1f : 0f, dt, 11f);
        addPressAnim = AltUiMetrics.animate(addPressAnim, 0f, dt, 8f);
        randomPressAnim = AltUiMetrics.animate(randomPressAnim, 0f, dt, 7f);
        openSitePressAnim = AltUiMetrics.animate(openSitePressAnim, 0f, dt, 7f);
        clearPressAnim = AltUiMetrics.animate(clearPressAnim, 0f, dt, 7f);
    }
}
