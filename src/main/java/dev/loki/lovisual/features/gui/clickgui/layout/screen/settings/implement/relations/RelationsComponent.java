/*
 * Public entry point for the relations settings panel. It owns one state, one renderer and one
 * input handler, and forwards every call with the same state object, so drawing and input act on
 * the same data. Scroll reset and movement blocking are answered by the state directly.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.relations;

public final class RelationsComponent {
    private final RelationsState state;
    private final RelationsRenderer renderer;
    private final RelationsInput input;

    public RelationsComponent() {
        this.state = new RelationsState();
        this.renderer = new RelationsRenderer();
        this.input = new RelationsInput();
        // Runs once per component, after the state exists and before any render or input call
        // reaches it.
        this.state.bindStatusSink();
    }

    public void resetScroll() {
        this.state.resetScroll();
    }

    public boolean isMovementInputBlocked() {
        return this.state.isMovementInputBlocked();
    }

    public void render(float menuX, float menuY, float menuW, float menuH, float mx, float my, float scale) {
        this.renderer.render(this.state, menuX, menuY, menuW, menuH, mx, my, scale);
    }

    public boolean mousePressedScrollbar(float mx, float my, int button) {
        return this.input.mousePressedScrollbar(this.state, mx, my, button);
    }

    public void mouseReleased(int button) {
        this.input.mouseReleased(this.state, button);
    }

    public void scroll(float mx, float my, double amount) {
        this.input.scroll(this.state, mx, my, amount);
    }

    public boolean click(float mx, float my, int button) {
        return this.input.click(this.state, mx, my, button);
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return this.input.keyPressed(this.state, keyCode, scanCode, modifiers);
    }

    public boolean charTyped(char chr, int modifiers) {
        return this.input.charTyped(this.state, chr, modifiers);
    }
}
