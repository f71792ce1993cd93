/*
 * Holds the state shared by the menu screen: its fixed size constants, one instance of each panel
 * component, the selected category, layout coordinates, animation progress values, the open flag
 * and the theme being edited. It also provides easing curves clamped to 0..1, and a helper that
 * narrows module card entries to the current click-GUI search.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.config.ConfigProfilesComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.cosmetics.CosmeticsComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.look.ThemesPageSwitch;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.main.LookSettingsComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.main.MainSettingsComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.module.ModuleComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.module.SettingsPanelComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.other.BackgroundComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.other.CategoryContainerComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.other.SearchComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.relations.RelationsComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.theme.ThemeComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.theme.ThemeEditorPreviewComponent;
import dev.loki.lovisual.features.gui.clickgui.tabs.ClickGuiSearch;
import dev.loki.lovisual.features.theme.EditableClickGuiTheme;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;

import java.util.ArrayList;
import java.util.List;

final class MenuScreenState {

  /**
   * isInteractive compares screenAnim against this, so input is accepted only once the opening
   * animation reaches 72% progress.
   */
  final float inputReadyProgress = 0.72f;
  final float s = 2.0f;

  final float menuWConst = 400f;
  final float menuHConst = 250f;

  /**
   * Each component is created once with this state object and reused for as long as it lives.
   */
  final BackgroundComponent backgroundComponent = new BackgroundComponent();
  final CategoryContainerComponent categoryContainer = new CategoryContainerComponent();
  final SearchComponent searchComponent = new SearchComponent();
  final ModuleComponent moduleComponent = new ModuleComponent();
  final CosmeticsComponent cosmeticsComponent = new CosmeticsComponent();
  final ThemesPageSwitch themesPageSwitch = new ThemesPageSwitch();
  final LookSettingsComponent lookSettings = new LookSettingsComponent();
  final ThemeComponent themeComponent = new ThemeComponent();
  final ThemeEditorPreviewComponent themeEditorPreview = new ThemeEditorPreviewComponent();
  final MainSettingsComponent mainSettingsComponent = new MainSettingsComponent();
  final RelationsComponent relationsComponent = new RelationsComponent();
  final ConfigProfilesComponent configProfilesComponent = new ConfigProfilesComponent();
  final SettingsPanelComponent settingsPanel = new SettingsPanelComponent();

  /**
   * The menu starts on the HUD category.
   */
  dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.MenuScreen.Category category =
      dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.MenuScreen.Category.HUD;

  float menuX, menuY, menuW, menuH;
  float shellX, shellY, shellW, shellH;
  float categoryX, categoryY, searchX, searchY;

  float menuLinePulsePhase = 0f;
  float menuLineHSweep = 0f;
  float menuLineVSweep = 0f;
  float menuLineHDir = 1f;
  float menuLineVDir = 1f;
  float menuMaskAnim = 0f;
  float screenAnim = 0f;

  /**
   * This is the requested open or closed state, while screenAnim is the current animation progress
   * toward it.
   */
  boolean openTarget = false;
  EditableClickGuiTheme activeThemeEditor = null;

  /**
   * For example, with openTarget true and screenAnim 0.5 this is false, and at 0.72 it becomes
   * true; while closing it is always false.
   */
  boolean isInteractive() {
    return openTarget && screenAnim >= inputReadyProgress;
  }

  /**
   * While closing, openTarget is false but the screen stays visible until screenAnim drops to
   * 0.001 or below, so a tiny leftover value counts as hidden.
   */
  boolean isVisible() {
    return openTarget || screenAnim > 0.001f;
  }

  /**
   * This computes 1 - (1 - t)^3, so t = 0.5 gives 0.875.
   */
  float easeOutCubic(float t) {
    t = AnimationUtility.clamp(t, 0f, 1f);
    float inv = 1f - t;
    return 1f - inv * inv * inv;
  }

  /**
   * This computes 1 - (1 - t)^5, a sharper ease-out than the cubic one, so t = 0.5 gives 0.96875.
   */
  float easeOutQuint(float t) {
    t = AnimationUtility.clamp(t, 0f, 1f);
    float inv = 1f - t;
    return 1f - inv * inv * inv * inv * inv;
  }

  /**
   * This is 6t^5 - 15t^4 + 10t^3, which is flat at both ends and gives t = 0.5 → 0.5.
   */
  float smootherStep(float t) {
    t = AnimationUtility.clamp(t, 0f, 1f);
    return t * t * t * (t * (t * 6f - 15f) + 10f);
  }

  /**
   * When search is off or its text is empty, the same src list is returned; otherwise a new list
   * holds the matching entries in their original order.
   */
  List<ModuleComponent.CardEntry> visibleEntries(List<ModuleComponent.CardEntry> src) {
    if (!ClickGuiSearch.isActive() || ClickGuiSearch.getText().isEmpty()) return src;
    List<ModuleComponent.CardEntry> out = new ArrayList<>();
    for (ModuleComponent.CardEntry e : src) {
      if (ClickGuiSearch.matches(e.title(), e.searchAliases())) out.add(e);
    }
    return out;
  }
}
