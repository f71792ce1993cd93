package dev.loki.lovisual.features.gui.clickgui.tabs;

import dev.loki.lovisual.features.gui.clickgui.ClickGuiModel;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.modules.ModulesMenuScreen;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.sections.ClickGuiSection;
import dev.loki.lovisual.features.gui.clickgui.sections.settings.SettingsTabRuntime;

import java.util.List;

/**
 * The ClickGUI's tabs (the modules menu and the settings menu) and which one is active, read from
 * {@link ClickGuiRenderer#activeTabId}.
 */
public final class ClickGuiTabState {
    public static final String MODULES_TAB = "lovisual:modules";
    public static final String SETTINGS_TAB = "lovisual:settings";

    private static ModulesMenuScreen modules;

    private ClickGuiTabState() {
    }

    public static List<ClickGuiModel.ClickGuiTabEntry> currentTabs() {
        if (modules == null) modules = new ModulesMenuScreen();
        return List.of(new ClickGuiModel.ClickGuiTabEntry(MODULES_TAB, "Modules", modules),
                new ClickGuiModel.ClickGuiTabEntry(SETTINGS_TAB, "Settings", SettingsTabRuntime.section()));
    }

    /** The active tab's section; an unknown id falls back to the first tab. */
    public static ClickGuiSection getActiveSection() {
        List<ClickGuiModel.ClickGuiTabEntry> tabs = currentTabs();
        for (ClickGuiModel.ClickGuiTabEntry tab : tabs) {
            if (tab.id().equals(ClickGuiRenderer.activeTabId)) return tab.section();
        }
        return tabs.getFirst().section();
    }

    public static boolean isSettingsTabActive() {
        return SETTINGS_TAB.equals(ClickGuiRenderer.activeTabId);
    }
}
