package dev.loki.lovisual.features.gui.clickgui.settings.bind;

import dev.loki.lovisual.config.values.color.KeyBindValue;
import dev.loki.lovisual.config.values.mode.BindMode;
import dev.loki.lovisual.util.input.KeyManager;

/**
 * A named, rebindable action key of a module, acting on a press or while held. It is registered
 * with {@link KeyManager} as "owner:name".
 */
public class FunctionBindSetting extends BindSetting {
    public static final class UiState extends BindUiState {
    }

    private final BindMode mode;

    public FunctionBindSetting(String name, String defaultKey, BindMode mode) {
        this(name, new KeyBindValue(name, defaultKey), mode);
    }

    public FunctionBindSetting(String id, KeyBindValue value, BindMode mode) {
        super(id, value, new UiState());
        this.mode = mode == null ? BindMode.PRESS : mode;
    }

    @Override
    public String getBindingName() {
        return (getParent() == null ? "" : getParent().name()) + ":" + getName();
    }

    @Override
    protected String modeText() {
        return mode.name();
    }
}
