/*
 * Holds the alt manager panel's input state and hit-testing: the offline or Microsoft mode, the
 * nickname being typed, and a smoothed scroll position for the account cards. The screen passes in
 * mouse positions already converted to virtual units. updateUiMetrics has to run before layout(),
 * so the panel is centered on the current virtual size; handleClick, scrollBy and the key and char
 * handlers then test positions against fixed offsets from that layout. Clicks become account
 * additions through AltAccountOps, sign-in steps through AltMicrosoftAuth, and press triggers on
 * the shared AltPanelAnims, whose hover math repeats the same offsets.
 */
package dev.loki.lovisual.features.gui.mainmenu.alt;

import dev.loki.lovisual.features.account.AccountConfig;
import dev.loki.lovisual.features.account.SkinManager;
import dev.loki.lovisual.features.gui.mainmenu.alt.auth.AltMicrosoftAuth;
import dev.loki.lovisual.features.gui.mainmenu.alt.render.AltUiMetrics;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.math.HudScale;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

public final class AltManagerController
{
    
    private final AccountConfig accountConfig;
    private final AltMicrosoftAuth auth;
    private final AltPanelAnims anims = new AltPanelAnims();
    
    private boolean microsoftMode;
    private String nicknameText = "";
    private boolean nicknameFieldFocused;
    /**
     * Virtual panel-space size set by updateUiMetrics; layout() centers everything on it, so both
     * stay 0 until the first update.
     */
    private float fixedWidth;
    private float fixedHeight;
    /**
     * scrollOffset is the drawn value and targetScrollOffset is where wheel input points;
     * updateScroll moves the first toward the second.
     */
    private float scrollOffset;
    private float targetScrollOffset;
    
    public AltManagerController(AccountConfig accountConfig, AltMicrosoftAuth auth)
    {
        this.accountConfig = accountConfig;
        this.auth = auth;
    }
    
    public final AltPanelAnims getAnims()
    {
        return anims;
    }
    
    public final boolean isMicrosoftMode()
    {
        return microsoftMode;
    }
    
    public final void setMicrosoftMode(boolean microsoftMode)
    {
        this.microsoftMode = microsoftMode;
    }
    
    public final String getNickname()
    {
        return nicknameText;
    }
    
    public final boolean isNicknameFocused()
    {
        return nicknameFieldFocused;
    }
    
    public final float getScrollOffset()
    {
        return scrollOffset;
    }
    
    public final float getFixedWidth()
    {
        return fixedWidth;
    }
    
    public final float getFixedHeight()
    {
        return fixedHeight;
    }
    
    public void updateUiMetrics(Minecraft mc, int width, int height)
    {
        // Without a client the raw screen size is used as-is; otherwise the framebuffer size goes
        // through HudScale and each axis is floored at 1.
        if (mc == null)
        {
            fixedWidth = width;
            fixedHeight = height;
            return;
        }
        final int fbw = mc.getWindow().getWidth();
        final int fbh = mc.getWindow().getHeight();
        fixedWidth = Math.max(1f, HudScale.virtualWidth(fbw, fbh));
        fixedHeight = Math.max(1f, HudScale.virtualHeight(fbw, fbh));
    }
    
    public void clampScroll()
    {
        // Cards are laid out in two columns; the visible area covers 305.52 units of rows.
        final int accountCount = accountConfig.getSortedAccounts().size();
        // Example: 7 accounts give ceil(3.5) = 4 rows, and 4 * 102.6 = 410.4, so the max scroll is
        // 104.88. 4 accounts give 2 rows = 205.2, which clamps to 0.
        final float maxScroll = Math.max(0f, (float) Math.ceil(accountCount / 2.0) * 102.6F - 305.52F);
        // Both values are clamped so that a shorter list cannot leave either one past the new end.
        scrollOffset = Math.min(Math.max(scrollOffset, 0f), maxScroll);
        targetScrollOffset = Math.min(Math.max(targetScrollOffset, 0f), maxScroll);
    }
    
    public boolean scrollBy(float mouseX, float mouseY, float amount)
    {
        final AltUiMetrics.Layout l = layout();
        // Wheel input only counts over the 684 by 376.2 card area anchored at rightX/topY;
        // elsewhere, false tells the screen it was not handled.
        if (!AltUiMetrics.inside(mouseX, mouseY, l.rightX(), l.topY(), 684.0F, 376.19998F))
            return false;
        
        // A positive amount moves the target up: one notch of 1.0 subtracts 57 units, and
        // clampScroll then pulls the result back into range.
        targetScrollOffset -= amount * 57.0F;
        clampScroll();
        return true;
    }
    
    public void updateScroll()
    {
        // Only the drawn offset moves here; it chases targetScrollOffset through animate at rate
        // 14, and snap is then applied with 0.25.
        final float dt = AnimationUtility.deltaTime();
        scrollOffset = AltUiMetrics.animate(scrollOffset, targetScrollOffset, dt, 14f);
        scrollOffset = AnimationUtility.snap(scrollOffset, targetScrollOffset, 0.25f);
    }
    
    public AltUiMetrics.Layout layout()
    {
        // The panel is 923.4 by 456 units, so fixedWidth 1920 gives a left edge of 498.3. The
        // third argument sits 239.4 (228 + 11.4) right of that edge and the fourth 323.76 (312.36
        // + 11.4) below the top.
        final float totalW = 923.4F;
        final float totalH = 456.0F;
        return new AltUiMetrics.Layout(
            fixedWidth * 0.5f - totalW * 0.5f,
            fixedHeight * 0.5f - totalH * 0.5f,
            fixedWidth * 0.5f - totalW * 0.5f + 228.0F + 11.4F,
            fixedHeight * 0.5f - totalH * 0.5f + 312.36F + 11.4F
        );
    }
    
    public boolean handleClick(float mouseX, float mouseY)
    {
        final AltUiMetrics.Layout l = layout();
        final float modeY = l.topY() + 61.559998F;
        final float modeX = l.leftX() + 11.4F;
        final float modeW = 205.2F;
        final float modeGap = 4.56F;
        // The two mode tabs split the 205.2-wide strip with a 4.56 gap, so each is 100.32 wide and
        // the Microsoft tab starts at modeX + 104.88.
        final float modeItemW = (modeW - modeGap) * 0.5f;
        if (AltUiMetrics.inside(mouseX, mouseY, modeX, modeY, modeItemW, 29.64F))
        {
            anims.pressOfflineMode();
            microsoftMode = false;
            // Switching mode drops nickname focus so that keys stop going to the nickname text.
            nicknameFieldFocused = false;
            return true;
        }
        if (AltUiMetrics.inside(mouseX, mouseY, modeX + modeItemW + modeGap, modeY, modeItemW, 29.64F))
        {
            anims.pressMicrosoftMode();
            microsoftMode = true;
            nicknameFieldFocused = false;
            return true;
        }
        
        final float fieldX = l.leftX() + 11.4F;
        final float fieldY = l.topY() + 129.95999F;
        final float fieldW = 166.44F;
        if (!microsoftMode && AltUiMetrics.inside(mouseX, mouseY, fieldX, fieldY, fieldW, 31.92F))
        {
            nicknameFieldFocused = true;
            return true;
        }
        // Any click that gets this far, in either mode, unfocuses the nickname field.
        nicknameFieldFocused = false;
        
        // In Microsoft mode the same rectangle copies the pending auth data instead of taking
        // focus.
        if (microsoftMode && AltUiMetrics.inside(mouseX, mouseY, fieldX, fieldY, fieldW, 31.92F))
        {
            auth.copyAuthData();
            return true;
        }
        
        // The square add button sits 6.84 to the right of the 166.44-wide field, on the same row.
        final float addX = fieldX + fieldW + 6.84F;
        if (AltUiMetrics.inside(mouseX, mouseY, addX, fieldY, 31.92F, 31.92F))
        {
            anims.pressAdd();
            
            if (microsoftMode)
                auth.start();
            else
                commitNickname();
            return true;
        }
        
        final float buttonX = l.leftX() + 11.4F;
        final float buttonW = 205.2F;
        
        final float randomY = fieldY + 31.92F + 11.4F;
        final float openSiteY = randomY + 36.48F + 11.4F;
        // The open-site row is only hit-tested in Microsoft mode, so there the clear button moves
        // down one row (36.48 + 11.4 = 47.88).
        final float clearY = (microsoftMode ? openSiteY : randomY) + 36.48F + 11.4F;
        
        if (AltUiMetrics.inside(mouseX, mouseY, buttonX, randomY, buttonW, 36.48F))
        {
            anims.pressRandom();
            
            if (microsoftMode)
            {
                // Until a user code exists this button starts auth; once one exists it copies the
                // auth data.
                if (auth.getUserCode().isBlank())
                    auth.start();
                else
                    auth.copyAuthData();
            }
            else
            {
                // In offline mode this adds an account with a generated name and also throws away
                // any half-typed nickname.
                AltAccountOps.addAccount(accountConfig, AltAccountOps.generateRandomNickname(accountConfig));
                nicknameText = "";
            }
            return true;
        }
        
        if (microsoftMode && AltUiMetrics.inside(mouseX, mouseY, buttonX, openSiteY, buttonW, 36.48F))
        {
            anims.pressOpenSite();
            auth.openLoginSite();
            return true;
        }
        
        if (AltUiMetrics.inside(mouseX, mouseY, buttonX, clearY, buttonW, 36.48F))
        {
            anims.pressClear();
            accountConfig.clearAllAccounts();
            SkinManager.clearCache();
            // Both scroll values reset because the list is now empty, which would clamp to 0
            // anyway.
            scrollOffset = 0f;
            targetScrollOffset = 0f;
            return true;
        }
        
        // Returning false lets the screen pass the click on to the card list.
        return false;
    }
    
    public void commitNickname()
    {
        // Blank text is ignored and left in the field; only a successful add empties it.
        if (!nicknameText.isBlank())
        {
            AltAccountOps.addAccount(accountConfig, nicknameText);
            nicknameText = "";
        }
    }
    
    /**
     * Called only while the field is focused. Escape returns true, so the screen does not close on
     * that press: the first Escape unfocuses the field and a second one leaves the screen.
     */
    public boolean handleKey(int key)
    {
        if (key == GLFW.GLFW_KEY_BACKSPACE)
        {
            // Backspace on an empty field is still consumed.
            if (!nicknameText.isEmpty())
                nicknameText = nicknameText.substring(0, nicknameText.length() - 1);
            return true;
        }
        
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER)
        {
            commitNickname();
            nicknameFieldFocused = false;
            return true;
        }
        
        if (key == GLFW.GLFW_KEY_ESCAPE)
        {
            nicknameFieldFocused = false;
            return true;
        }
        
        return false;
    }
    
    public boolean handleChar(int codepoint)
    {
        // Letters and digits in any script pass isLetterOrDigit, as does underscore, and input is
        // capped at 16 chars. A rejected char returns false so the screen falls back to its
        // default handling.
        final boolean validChar = Character.isLetterOrDigit(codepoint) || codepoint == '_';
        if (!validChar ||
            nicknameText.length() >= 16)
            return false;
        
        nicknameText += Character.toString(codepoint);
        return true;
    }
}
