package dev.loki.lovisual.config.i18n;

import dev.loki.lovisual.config.definition.ConfigNameProvider;
import dev.loki.lovisual.config.definition.ConfigObject;
import dev.loki.lovisual.config.io.ConfigSerializer;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;

import java.util.List;

/**
 * Global client options, saved as JSON5 to config "main". Their names are in the language file
 * (see {@link ConfigLang}).
 */
public final class MainConfig implements ConfigObject, ConfigNameProvider {

    public static final MainConfig INSTANCE = new MainConfig();

    private final BooleanValue narratorDisabled = new BooleanValue("narratorDisabled", true);
    private final ModeValue menuLayout = new ModeValue("menuLayout", "classic", "classic", "hero");
    private final ModeValue menuBackground = new ModeValue("menuBackground", "aurora", "off", "aurora", "waves");
    private final BooleanValue clickGuiHints = new BooleanValue("clickGuiHints", true);
    private final NumberValue<Integer> msaa3dSamples = new NumberValue<>("msaa3dSamples", 1, 1, 8);

    private MainConfig() {
        ConfigSerializer.load(this);
    }

    public static MainConfig get() {
        return INSTANCE;
    }

    public boolean isNarratorDisabled() {
        return narratorDisabled.get();
    }

    public String getMenuLayout() {
        return menuLayout.get();
    }

    public String getMenuBackgroundMode() {
        return menuBackground.get();
    }

    public boolean isClickGuiHintsEnabled() {
        return clickGuiHints.get();
    }

    public void setClickGuiHintsEnabled(boolean enabled) {
        clickGuiHints.set(enabled);
        ConfigSerializer.requestSave(this);
    }

    public int getMsaa3dSamples() {
        return msaa3dSamples.get();
    }

    @Override
    public String getConfigName() {
        return "main";
    }

    @Override
    public List<ConfigValue<?>> getConfigValues() {
        return List.of(narratorDisabled, menuLayout, menuBackground, clickGuiHints, msaa3dSamples);
    }
}
