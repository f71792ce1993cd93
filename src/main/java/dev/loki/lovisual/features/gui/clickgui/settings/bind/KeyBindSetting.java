package dev.loki.lovisual.features.gui.clickgui.settings.bind;

import dev.loki.lovisual.config.values.color.KeyBindValue;
import dev.loki.lovisual.features.gui.clickgui.input.ClickGuiKeyBindManager;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.skin.UnifiedSettingsSkin;
import dev.loki.lovisual.features.gui.clickgui.settings.util.BindRendererUtil;
import dev.loki.lovisual.util.input.KeyManager;

/**
 * A module's toggle key. The key is stored in the value and registered with {@link KeyManager}
 * under the owning module's name, so pressing it toggles the module.
 */
public class KeyBindSetting extends Setting {
    /** Animation and the last drawn row and chip rectangles, written by BindRendererUtil. */
    public static final class UiState {
        public float hoverAnim, waitAnim, lastX, lastY, lastW, lastH, lastBx, lastBy, lastBw, lastBh;
    }

    private final UiState ui = new UiState();

    public KeyBindSetting(KeyBindValue value) {
        super(value.getName(), value);
    }

    private KeyBindValue bind() {
        return (KeyBindValue) value;
    }

    public String get() {
        return bind().isNone() ? KeyBindValue.NONE : bind().get();
    }

    /** Sets the key ("NONE" or null unbinds it) and registers it. */
    public void setKeyByName(String key) {
        bind().set(key == null || key.isBlank() ? KeyBindValue.NONE : key);
        register();
    }

    /** The combo the user picked in the click GUI; null unbinds. */
    public void onKeySelected(String combo) {
        setKeyByName(combo);
        if (getParent() != null) getParent().saveConfig();
    }

    /** Registers the stored key under the owner's name; before the module owns it there is no name to use. */
    public void register() {
        if (getParent() == null) return;
        String binding = getParent().name();
        KeyManager.unregisterAll(binding);
        if (!bind().isNone()) KeyManager.registerCombo(binding, bind().get());
    }

    @Override
    public void render(float x, float y, float width, float mouseX, float mouseY) {
        BindRendererUtil.renderBindBase(getDisplayName(), display(), null, isListening(), x, y, width,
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
        return BindRendererUtil.bindHeight(ui.lastW, getDisplayName(), display(), null);
    }

    private boolean isListening() {
        return ClickGuiRenderer.waitingForKey && ClickGuiRenderer.keyBindOwner == this;
    }

    /** The combo being pressed while listening, else the stored key. */
    private String display() {
        return isListening() ? ClickGuiRenderer.getPendingBindDisplay() : get();
    }
}
