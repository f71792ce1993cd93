/*
 * Holds the hover and press animation values for the five action buttons of the bottom-left panel:
 * toggle, scan, mods, config and back. Each updateHover call eases every hover value toward 1
 * while the mouse is inside its button rectangle and toward 0 otherwise, and decays every press
 * value toward 0. The press methods snap a value to 1, so a click shows as a flash that fades over
 * the following calls. Renderers read the current values through the getters.
 */
package dev.loki.lovisual.features.gui.mainmenu;

import dev.loki.lovisual.render.engine.animation.AnimationUtility;

final class AddonPanelAnims {

    private float toggleHover;
    private float togglePress;
    private float scanHover;
    private float scanPress;
    private float modsHover;
    private float modsPress;
    private float configHover;
    private float configPress;
    private float backHover;
    private float backPress;

    float toggleHover() {
        return toggleHover;
    }

    float togglePress() {
        return togglePress;
    }

    float scanHover() {
        return scanHover;
    }

    float scanPress() {
        return scanPress;
    }

    float modsHover() {
        return modsHover;
    }

    float modsPress() {
        return modsPress;
    }

    float configHover() {
        return configHover;
    }

    float configPress() {
        return configPress;
    }

    float backHover() {
        return backHover;
    }

    float backPress() {
        return backPress;
    }

    void pressToggle() {
        togglePress = 1.0F;
    }

    void pressScan() {
        scanPress = 1.0F;
    }

    void pressMods() {
        modsPress = 1.0F;
    }

    void pressConfig() {
        configPress = 1.0F;
    }

    void pressBack() {
        backPress = 1.0F;
    }

    /**
     * Buttons form a 2×2 grid with a full-width back row below it, inset 11.4 from the panel's
     * left edge and 13.68 from its top. Each half-button is (232.56 − 11.4) / 2 = 110.58 wide and
     * 29.64 tall, and the rows start at 0, 38.76 and 77.52, so the back row ends 120.84 below the
     * panel top.
     */
    void updateHover(float mouseX, float mouseY, AddonUiMetrics.Layout layout) {
        float dt = AnimationUtility.deltaTime();
        float x = layout.leftX() + 11.4F;
        float y = layout.bottomY() + 13.68F;
        float w = 232.56F;
        float half = (w - 11.4F) * 0.5F;
        toggleHover = AddonUiMetrics.animate(
            toggleHover,
            AddonUiMetrics.inside(mouseX, mouseY, x, y, half, 29.64F) ? 1.0F : 0.0F,
            dt,
            11.0F
        );
        scanHover = AddonUiMetrics.animate(
            scanHover,
            AddonUiMetrics.inside(mouseX, mouseY, x + half + 11.4F, y, half, 29.64F) ? 1.0F : 0.0F,
            dt,
            11.0F
        );
        modsHover = AddonUiMetrics.animate(
            modsHover,
            AddonUiMetrics.inside(mouseX, mouseY, x, y + 38.76F, half, 29.64F) ? 1.0F : 0.0F,
            dt,
            11.0F
        );
        configHover = AddonUiMetrics.animate(
            configHover,
            AddonUiMetrics.inside(mouseX, mouseY, x + half + 11.4F, y + 38.76F, half, 29.64F) ? 1.0F : 0.0F,
            dt,
            11.0F
        );
        backHover = AddonUiMetrics.animate(
            backHover,
            AddonUiMetrics.inside(mouseX, mouseY, x, y + 77.52F, w, 29.64F) ? 1.0F : 0.0F,
            dt,
            11.0F
        );
        // Press values decay at rate 8, slower than hover's 11, whatever the mouse position, so a
        // flash outlasts a hover change.
        togglePress = AddonUiMetrics.animate(togglePress, 0.0F, dt, 8.0F);
        scanPress = AddonUiMetrics.animate(scanPress, 0.0F, dt, 8.0F);
        modsPress = AddonUiMetrics.animate(modsPress, 0.0F, dt, 8.0F);
        configPress = AddonUiMetrics.animate(configPress, 0.0F, dt, 8.0F);
        backPress = AddonUiMetrics.animate(backPress, 0.0F, dt, 8.0F);
    }
}
