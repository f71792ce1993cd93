/*
 * Draws a column of group buttons and a panel holding the selected group's settings, and routes
 * mouse, wheel and key input to them. render recomputes the group hit boxes, the panel and content
 * bounds, the visible rows and the setting hit boxes each frame, and mouseClicked, scroll and the
 * scrollbar calls read those stored values, so input is matched against the most recently rendered
 * frame. Each group's settings are built on first use and then reused, and the main-config ones
 * are owned by an owner that requests a save of the main config.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.main;

import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.definition.SettingOwner;
import dev.loki.lovisual.config.i18n.MainConfig;
import dev.loki.lovisual.config.io.ConfigSerializer;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.core.SettingFactory;
import dev.loki.lovisual.features.gui.clickgui.settings.render.SettingRenderContext;
import dev.loki.lovisual.features.gui.clickgui.settings.render.SettingRenderSurface;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiMath;
import dev.loki.lovisual.features.platform.PlatformConfig;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.helpers.clip.ScissorFunction;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The main settings page: a list of groups on the left (image, main menu, security, utility,
 * miscellaneous) and the chosen group's client settings on the right.
 */
public final class MainSettingsComponent {
    /** Saves the main config when one of its settings changes. */
    private static final SettingOwner MAIN_OWNER = new SettingOwner() {
        @Override
        public String name() {
            return "main";
        }

        @Override
        public void saveConfig() {
            ConfigSerializer.requestSave(MainConfig.get());
        }
    };

    /**
     * Filled lazily by settingsOf; a group's list is built once and kept for the lifetime of this
     * component.
     */
    private final Map<Category, List<Setting>> settings = new EnumMap<>(Category.class);
    /**
     * Per-group highlight strength from 0 to 1, eased toward 1 while the group is selected or
     * hovered.
     */
    private final Map<Category, Float> hoverAnims = new EnumMap<>(Category.class);
    private final MainSettingsScroll scroll = new MainSettingsScroll();
    private final List<CategoryHit> categoryHits = new ArrayList<>();
    private final List<SettingHit> hits = new ArrayList<>();
    private final List<SettingRow> rows = new ArrayList<>();
    private Category category = Category.IMAGE;
    /**
     * Written by render and read by the input methods, so they describe the last drawn frame.
     */
    private float panelX, panelY, panelW, panelH, contentX, contentY, contentW, contentH;

    public void resetScroll() {
        scroll.reset();
    }

    public void render(float menuX, float menuY, float menuW, float menuH, float mx, float my, float s) {
        SettingsGuiPalette palette = SettingsGuiPalette.current();
        float listX = menuX + 31.0F * s;
        float listY = menuY + 33.0F * s;
        float listW = 78.0F * s;
        categoryHits.clear();
        float y = listY;
        for (Category c : Category.values()) {
            float h = 16.0F * s;
            boolean hover = ClickGuiMath.insideRect(mx, my, listX, y, listW, h);
            // When a group has no entry yet, merge stores the target as is, so it starts fully lit
            // or dark; afterwards approach moves the stored value toward the target with factor
            // 0.25.
            float a = hoverAnims.merge(c, c == category || hover ? 1.0F : 0.0F, (old, t) -> AnimationUtility.approach(old, t, 0.25F));
            if (a > 0.01F) {
                int left = c == category ? palette.menuCategorySelectedLeft() : palette.menuCategoryHoverLeft();
                int right = c == category ? palette.menuCategorySelectedRight() : palette.menuCategoryHoverRight();
                LayoutRender2D.roundedQuad(listX, y, listW, h, 4.0F * s, LayoutRender2D.alpha(left, a), LayoutRender2D.alpha(right, a),
                        LayoutRender2D.alpha(right, a), LayoutRender2D.alpha(left, a));
            }
            float size = 7.0F * s;
            ClickGuiRenderer.drawText(ClickGuiRenderer.getInterMedium(), c.label(), listX + 6.0F * s,
                    y + (h - ClickGuiRenderer.textHeight(ClickGuiRenderer.getInterMedium(), size)) * 0.5F, size,
                    c == category ? palette.menuHeaderText() : palette.menuCategoryText(), false);
            // Recorded at the same position it is drawn, so mouseClicked matches what is on
            // screen.
            categoryHits.add(new CategoryHit(c, listX, y, listW, h));
            // Buttons are 16*s tall with 3*s spacing; with s = 1 the fifth group starts at listY +
            // 4 * 19 = listY + 76.
            y += h + 3.0F * s;
        }

        panelX = listX + listW + 6.0F * s;
        panelY = listY;
        panelW = menuX + menuW - 11.0F * s - panelX;
        panelH = menuH - 39.0F * s;
        LayoutRender2D.roundedQuad(panelX, panelY, panelW, panelH, 5.0F * s, palette.moduleCardTop(), palette.moduleCardTopStrong(),
                palette.moduleCardBottom(), palette.moduleCardBottomStrong());
        LayoutRender2D.roundedStroke(panelX, panelY, panelW, panelH, 5.0F * s, 0.5F * s, palette.menuWindowStroke());
        contentX = panelX + 8.0F * s;
        contentY = panelY + 8.0F * s;
        // needsScrollbar reflects the previous frame's layout, since layout runs further down; the
        // width is kept at least 1.
        contentW = Math.max(1.0F, panelW - 16.0F * s - (scroll.needsScrollbar() ? 7.0F * s : 0.0F));
        contentH = Math.max(1.0F, panelH - 16.0F * s);

        rows.clear();
        float total = 0.0F;
        // Rows fading out stay in the list until their animation drops to 0.01; height and the
        // 6-unit gap both scale with it, so with anim 0.5 a 20-tall row takes 10 plus a gap of 3.
        for (Setting set : settingsOf(category)) {
            float anim = set.updateVisibilityAnim();
            if (!set.isVisibilityTargetVisible() && anim <= 0.01F) continue;
            SettingRow row = new SettingRow(set, anim, set.getHeight() * anim, 6.0F * anim);
            rows.add(row);
            total += row.height() + row.gap();
        }
        scroll.layout(panelX, panelW, contentY, contentH, total, my, s);
        hits.clear();
        boolean clipped = ScissorFunction.pushRaw(contentX, contentY, contentW, contentH);
        float ry = contentY + scroll.smoothed();
        try (SettingRenderContext.Scope ignored = SettingRenderContext.push(SettingRenderSurface.SETTINGS, Math.max(1.0F, s * 0.66F))) {
            for (SettingRow row : rows) {
                // Rows under 0.5 tall get no hit box and are not drawn, yet still advance ry by
                // their height and gap.
                if (row.height() > 0.5F) {
                    hits.add(new SettingHit(row.setting(), contentX, ry, contentW, row.height()));
                    // Rows fully outside the content area are skipped for drawing but keep hit
                    // boxes; mouseClicked rejects clicks outside the content area before testing
                    // them.
                    if (ry + row.height() >= contentY && ry <= contentY + contentH) row.setting().render(contentX, ry, contentW, mx, my);
                }
                ry += row.height() + row.gap();
            }
        }
        // Flushed before the clip is popped so batched draws are still clipped to the content
        // area.
        ClickGuiRenderer.flushRenderer();
        if (clipped) ScissorFunction.pop();
        // Drawn after the clip is removed so the scrollbar beside the content is not cut off.
        scroll.render(s, palette);
    }

    public boolean mousePressedScrollbar(float mx, float my, int button) {
        return scroll.press(mx, my, button);
    }

    public boolean mouseClicked(float mx, float my, int button) {
        if (button != 0 && button != 1) return false;
        for (CategoryHit hit : categoryHits) {
            // Only the left button selects a group; a right click on the list falls through to the
            // content check and returns false there.
            if (button == 0 && ClickGuiMath.insideRect(mx, my, hit.x(), hit.y(), hit.w(), hit.h())) {
                if (hit.category() != category) {
                    category = hit.category();
                    // Scroll is reset only on an actual change, so clicking the current group
                    // keeps its position.
                    scroll.reset();
                }
                return true;
            }
        }
        // Clicks outside the content area return false so the caller can handle them.
        if (!ClickGuiMath.insideRect(mx, my, contentX, contentY, contentW, contentH)) return false;
        for (SettingHit hit : hits) {
            if (ClickGuiMath.insideRect(mx, my, hit.x(), hit.y(), hit.w(), hit.h())) {
                hit.setting().mouseClicked(mx, my, button);
                return true;
            }
        }
        // A click inside the content area but between rows is still consumed.
        return true;
    }

    public void mouseReleased(float mx, float my, int button) {
        scroll.release(button);
        // Every setting of the group gets the release, not just the one under the pointer, so an
        // interaction started on one ends even if the pointer moved off it.
        for (Setting s : settingsOf(category)) s.mouseReleased(mx, my, button);
    }

    public void scroll(float mx, float my, double delta) {
        // The wheel only scrolls while the pointer is over the settings panel.
        if (ClickGuiMath.insideRect(mx, my, panelX, panelY, panelW, panelH)) scroll.addWheel(delta);
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        for (Setting s : settingsOf(category)) {
            // The first setting that consumes the key stops the search.
            if (s.keyPressed(keyCode, scanCode, modifiers)) return true;
        }
        return false;
    }

    public boolean charTyped(char chr, int modifiers) {
        for (Setting s : settingsOf(category)) {
            if (s.charTyped(chr, modifiers)) return true;
        }
        return false;
    }

    private List<Setting> settingsOf(Category c) {
        return settings.computeIfAbsent(c, MainSettingsComponent::build);
    }

    private static List<Setting> build(Category c) {
        List<Setting> out = new ArrayList<>();
        switch (c) {
            case IMAGE -> add(out, main("msaa3dSamples"));
            case MAIN_MENU -> add(out, main("menuLayout"), main("menuBackground"));
            // Security settings come from the platform config's own definitions and use that
            // config as owner instead of MAIN_OWNER.
            case SECURITY -> addDefs(out, PlatformConfig.get().getSettingDefs(), PlatformConfig.get());
            case UTILITY -> add(out, main("clickGuiHints"));
            case MISCELLANIOUS -> add(out, main("narratorDisabled"));
        }
        return out;
    }

    private static SettingDef main(String name) {
        for (ConfigValue<?> value : MainConfig.get().getConfigValues()) {
            // Names are matched exactly; a value with the right name but none of the three handled
            // types is passed over, which ends in the exception below.
            if (!value.getName().equals(name)) continue;
            if (value instanceof BooleanValue b) return SettingDef.bool(name, b);
            if (value instanceof ModeValue m) return SettingDef.mode(name, m);
            if (value instanceof NumberValue<?> n) return SettingDef.number(name, n);
        }
        // Thrown while building a group, so a missing name shows up the first time that group is
        // displayed.
        throw new IllegalArgumentException("no main setting " + name);
    }

    private static void add(List<Setting> out, SettingDef... defs) {
        addDefs(out, List.of(defs), MAIN_OWNER);
    }

    private static void addDefs(List<Setting> out, List<SettingDef> defs, SettingOwner owner) {
        for (Setting setting : SettingFactory.fromDefs(defs)) {
            // Each setting is given the owner whose config it belongs to before it is added.
            setting.setParent(owner);
            setting.preflightI18n();
            out.add(setting);
        }
    }
}
