/*
 * Declares paired getters and setters for a boolean active flag and a float alpha of a
 * view-obstruction fade.
 */
package dev.loki.lovisual.render.fade;

public interface ViewObstructionFadeState {
    boolean lovisual$isViewObstructionFadeActive();

    float lovisual$getViewObstructionFadeAlpha();

    void lovisual$setViewObstructionFadeActive(boolean active);

    void lovisual$setViewObstructionFadeAlpha(float alpha);
}
