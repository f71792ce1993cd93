package dev.loki.lovisual.features.gui.clickgui.settings.bind;

import dev.loki.lovisual.config.values.color.KeyBindValue;
import dev.loki.lovisual.config.values.mode.BindMode;
import dev.loki.lovisual.features.gui.clickgui.input.ClickGuiKeyBindManager;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.skin.UnifiedSettingsSkin;
import dev.loki.lovisual.features.gui.clickgui.settings.util.BindRendererUtil;
import dev.loki.lovisual.util.input.KeyManager;

/**
 * A named, rebindable action key of a module, acting on a press or while held. It is registered
 * with {@link KeyManager} as "owner:name".
 */
public class FunctionBindSetting extends Setting {
    /** Animation and the last drawn row and chip rectangles, written by BindRendererUtil. */
    public static final class UiState {
        public float hoverAnim, waitAnim, lastX, lastY, lastW, lastH, lastBx, lastBy, lastBw, lastBh;
    }

    private final UiState ui = new UiState();
    private final BindMode mode;

    public FunctionBindSetting(String name, String defaultKey, BindMode mode) {
        this(name, new KeyBindValue(name, defaultKey), mode);
    }

    public FunctionBindSetting(String id, KeyBindValue value, BindMode mode) {
        super(id, value);
        this.mode = mode == null ? BindMode.PRESS : mode;
    }

    private KeyBindValue bind() {
        return (KeyBindValue) value;
    }

    public BindMode getMode() {
        return mode;
    }

    /** The key name, "NONE" when unbound. */
    public String get() {
        return bind().isNone() ? KeyBindValue.NONE : bind().get();
    }

    public String getBindingName() {
        return (getParent() == null ? "" : getParent().name()) + ":" + getName();
    }

    /** The combo the user picked in the click GUI; null unbinds. */
    public void onKeySelected(String combo) {
        bind().set(combo == null || combo.isBlank() ? KeyBindValue.NONE : combo);
        register();
        if (getParent() != null) getParent().saveConfig();
    }

    public void register() {
        KeyManager.unregisterAll(getBindingName());
        if (!bind().isNone()) KeyManager.registerCombo(getBindingName(), bind().get());
    }

    @Override
    public void render(float x, float y, float width, float mouseX, float mouseY) {
        BindRendererUtil.renderBindBase(getDisplayName(), display(), mode.name(), isListening(), x, y, width,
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
        return BindRendererUtil.bindHeight(ui.lastW, getDisplayName(), display(), mode.name());
    }

    private boolean isListening() {
        return ClickGuiRenderer.waitingForKey && ClickGuiRenderer.keyBindOwner == this;
    }

    /** The combo being pressed while listening, else the stored key. */
    private String display() {
        return isListening() ? ClickGuiRenderer.getPendingBindDisplay() : get();
    }
}
