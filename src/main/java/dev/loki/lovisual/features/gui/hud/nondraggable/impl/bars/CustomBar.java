/*
 * Singleton HUD element with id "vanilla_bar" that owns a `BarSettings`. Settings definition, bind
 * registration and per-tick toggle handling are delegated to it. Getters turn settings into values
 * ready for rendering: they clamp alpha, strip alpha bytes from colors and gate locator features
 * on locator mode. `shouldUseLocator` chooses between the locator bar and the level bar from the
 * configured mode.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars;

import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.features.gui.hud.base.AbstractHudElement;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.hud.registry.HudElementRegister;
import dev.loki.lovisual.features.theme.Theme;

import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;

@HudElementRegister(order = 40)
public final class CustomBar extends AbstractHudElement {

    /**
     * Created once at class load; the constructor is private, so `get()` and `INSTANCE` are the
     * only access.
     */
    public static final CustomBar INSTANCE = new CustomBar();
    private final BarSettings settings = new BarSettings();

    private CustomBar() {
        super("vanilla_bar", "Bar", true);
    }

    public static CustomBar get() {
        return INSTANCE;
    }

    /**
     * A null argument gives false. LOCATOR is always true and LEVEL always false. AUTO is true
     * only with an active connection whose waypoint manager has waypoints, so AUTO with no
     * connection gives false.
     */
    public static boolean shouldUseLocator(Minecraft mc, CustomBar bm) {
        if (mc == null || bm == null) {
            return false;
        }
        return switch (bm.getHotbarBarMode()) {
            case LOCATOR -> true;
            case LEVEL -> false;
            case AUTO -> mc.getConnection() != null && mc.getConnection().getWaypointManager().hasWaypoints();
        };
    }

    @Override
    protected void defineSettings(List<SettingDef> defs) {
        settings.defineSettings(defs);
    }

    @Override
    protected void onLoaded() {
        settings.registerBinds(this);
    }

    @Override
    public void onTick() {
        settings.handleToggles(this);
    }

    public boolean isHudBarEnabled() {
        return isEnabled();
    }

    /**
     * Maps the clamped alpha onto 0..1. For example, 255 gives 1.0 and 128 gives about 0.502.
     */
    public float getHudOverlayAlphaFactor() {
        return getHudOverlayAlpha() / 255.0f;
    }

    /**
     * Clamps the raw setting to 0..255: -5 becomes 0 and 300 becomes 255.
     */
    public int getHudOverlayAlpha() {
        final int v = settings.overlayAlpha.get();
        if (v < 0) {
            return 0;
        }
        return Math.min(v, 255);
    }

    public boolean isHotbarXpBarEnabled() {
        return settings.xpBar.get();
    }

    public boolean isHotbarXpBarShowLevel() {
        return settings.xpBarShowLevel.get();
    }

    public CustomBarModel.BarMode getHotbarBarMode() {
        return settings.barMode.get();
    }

    /**
     * Masking with 0xffffff drops the alpha byte: 0x80FF0000 becomes 0xFF0000. The other `Rgb`
     * getters below do the same.
     */
    public int getHotbarXpBarBgRgb() {
        return settings.xpBarBgColor.getArgb() & 0xffffff;
    }

    public int getHotbarXpBarFillStartRgb() {
        return settings.xpBarFillStart.getArgb() & 0xffffff;
    }

    public int getHotbarXpBarFillEndRgb() {
        return settings.xpBarFillEnd.getArgb() & 0xffffff;
    }

    public int getHotbarXpBarTextRgb() {
        return settings.xpBarTextColor.getArgb() & 0xffffff;
    }

    public CustomBarModel.XpBarStyle getHotbarXpBarStyle() {
        return settings.xpBarStyle.get();
    }

    /**
     * The bar dimensions and the XP text scale are fixed constants, not settings.
     */
    public float getBarWidth() {
        return 182f;
    }

    public float getBarHeight() {
        return 5f;
    }

    public float getXpTextScale() {
        return 0.59f;
    }

    /**
     * A custom XP style uses the configured color with its alpha kept. Otherwise the theme's
     * primary text color is mixed with its accent at factor 0.32.
     */
    public int getXpTextArgb() {
        if (settings.isCustomXpStyleEnabled()) {
            return settings.customTextColor.getArgb();
        }
        return HudRenderUtil.mixColor(Theme.theme().textPrimary(), Theme.theme().accent(), 0.32f);
    }

    public boolean isCustomMode() {
        return settings.isCustomMode();
    }

    /**
     * The custom bar colors keep their full ARGB value, unlike the masked `Rgb` getters.
     */
    public int customBgArgb() {
        return settings.customBgColor.getArgb();
    }

    public int customFillArgb() {
        return settings.customFillColor.getArgb();
    }

    public int customFillGradientArgb() {
        return settings.customFillGradientColor.getArgb();
    }

    /**
     * Search counts as on only while locator mode is enabled and the search toggle is set.
     */
    public boolean isLocatorSearchEnabled() {
        return settings.locatorModeEnabled() && settings.locatorSearchEnabled.get();
    }

    public Set<String> getLocatorSearchPlayers() {
        return settings.locatorSearchPlayers.get();
    }

    public int getLocatorDimmedColorRgb() {
        return settings.locatorDimmedColor.getArgb() & 0xffffff;
    }

    public int getLocatorSearchColorRgb() {
        return settings.locatorSearchColor.getArgb() & 0xffffff;
    }

    public boolean isLocatorDimmedScaleOnly() {
        return settings.locatorDimmedScaleOnly.get();
    }

    public boolean isLocatorMapFilterEnabled() {
        return settings.locatorMapFilterEnabled.get();
    }

    public String getLocatorMapServer() {
        return settings.locatorMapServer.get();
    }

    public String getLocatorMapUrl() {
        return settings.locatorMapUrl.get();
    }

    public boolean isLocatorLabelsEnabled() {
        return settings.locatorModeEnabled() && settings.locatorLabels.get();
    }

    /**
     * Distance labels need labels enabled, which in turn needs locator mode, so all three settings
     * must hold.
     */
    public boolean isLocatorLabelDistanceEnabled() {
        return isLocatorLabelsEnabled() && settings.locatorLabelDistance.get();
    }

    public float getLocatorLabelAngle() {
        return settings.locatorLabelAngle.get().floatValue();
    }

    public CustomBarModel.LocatorLabelMode getLocatorLabelMode() {
        return settings.locatorLabelMode.get();
    }
}
