package dev.loki.lovisual.features.gui.clickgui.settings.bind;

import dev.loki.lovisual.config.values.color.KeyBindValue;
import dev.loki.lovisual.features.gui.clickgui.input.ClickGuiKeyBindManager;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.skin.UnifiedSettingsSkin;
import dev.loki.lovisual.features.gui.clickgui.settings.util.BindRendererUtil;
import dev.loki.lovisual.util.input.KeyManager;

/**
 * A key combo stored in a value and registered with {@link KeyManager} under the setting's binding
 * name; the click GUI draws it as a bind row whose value chip, clicked, listens for a new combo.
 */
public abstract class BindSetting extends Setting {
    /** Animation and the last drawn row and chip rectangles, written by BindRendererUtil. */
    public static class BindUiState {
        public float hoverAnim, waitAnim, lastX, lastY, lastW, lastH, lastBx, lastBy, lastBw, lastBh;
    }

    private final BindUiState ui;

    protected BindSetting(String id, KeyBindValue value, BindUiState ui) {
        super(id, value);
        this.ui = ui;
    }

    private KeyBindValue bind() {
        return (KeyBindValue) value;
    }

    /** The key name, "NONE" when unbound. */
    public String get() {
        return bind().isNone() ? KeyBindValue.NONE : bind().get();
    }

    /** The name the key is registered under; null while there is none to use. */
    public abstract String getBindingName();

    /** The mode chip's text beside the key; null for none. */
    protected String modeText() {
        return null;
    }

    /** Sets the key ("NONE", blank or null unbinds it) and registers it. */
    public void setKeyByName(String key) {
        bind().set(key == null || key.isBlank() ? KeyBindValue.NONE : key);
        register();
    }

    /** The combo the user picked in the click GUI; null unbinds. */
    public void onKeySelected(String combo) {
        setKeyByName(combo);
        if (getParent() != null) getParent().saveConfig();
    }

    public void register() {
        String binding = getBindingName();
        if (binding == null) return;
        KeyManager.unregisterAll(binding);
        if (!bind().isNone()) KeyManager.registerCombo(binding, bind().get());
    }

    @Override
    public void render(float x, float y, float width, float mouseX, float mouseY) {
        BindRendererUtil.renderBindBase(getDisplayName(), display(), modeText(), isListening(), x, y, width,
                mouseX, mouseY, ui);
    }

    /** A left click on the value chip starts listening for the new key combo. */
    @Override
    public void mouseClicked(double mouseX, double mouseY, int mouseButton) {
        if (mouseButton == 0 && UnifiedSettingsSkin.inside(mouseX, mouseY, ui.lastBx, ui.lastBy, ui.lastBw, ui.lastBh)) {
            ClickGuiKeyBindManager.beginKeyBind(this);
        }
    }

    @Override
    public float getHeight() {
        return BindRendererUtil.bindHeight(ui.lastW, getDisplayName(), display(), modeText());
    }

    private boolean isListening() {
        return ClickGuiRenderer.waitingForKey && ClickGuiRenderer.keyBindOwner == this;
    }

    /** The combo being pressed while listening, else the stored key. */
    private String display() {
        return isListening() ? ClickGuiRenderer.getPendingBindDisplay() : get();
    }
}
