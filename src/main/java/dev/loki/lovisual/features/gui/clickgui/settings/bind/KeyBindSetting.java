package dev.loki.lovisual.features.gui.clickgui.settings.bind;

import dev.loki.lovisual.config.values.color.KeyBindValue;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.util.input.KeyManager;

/**
 * A module's toggle key. The key is stored in the value and registered with {@link KeyManager}
 * under the owning module's name, so pressing it toggles the module. The row's drawing comes with
 * the click GUI's widgets.
 */
public class KeyBindSetting extends Setting {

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
    public void render(float x, float y, float width, float height, float partialTicks) {
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int mouseButton) {
    }

    @Override
    public float getHeight() {
        return 22f;
    }
}
