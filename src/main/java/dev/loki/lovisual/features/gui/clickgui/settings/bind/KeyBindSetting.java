package dev.loki.lovisual.features.gui.clickgui.settings.bind;

import dev.loki.lovisual.config.values.color.KeyBindValue;
import dev.loki.lovisual.util.input.KeyManager;

/**
 * A module's toggle key. The key is stored in the value and registered with {@link KeyManager}
 * under the owning module's name, so pressing it toggles the module.
 */
public class KeyBindSetting extends BindSetting {
    public static final class UiState extends BindUiState {
    }

    public KeyBindSetting(KeyBindValue value) {
        super(value.getName(), value, new UiState());
    }

    /** The owner's name; before the module owns the setting there is no name to use. */
    @Override
    public String getBindingName() {
        return getParent() == null ? null : getParent().name();
    }
}
