package dev.loki.lovisual.features.gui.hud.draggable;

import dev.loki.lovisual.config.definition.ConfigNameProvider;
import dev.loki.lovisual.config.definition.ConfigObject;
import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.definition.SettingOwner;
import dev.loki.lovisual.config.io.ConfigSerializer;
import dev.loki.lovisual.config.io.JsonConfigObject;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.config.values.mode.EnumValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.config.values.primitive.StringValue;
import dev.loki.lovisual.features.gui.hud.anchor.HudAnchorX;
import dev.loki.lovisual.features.gui.hud.anchor.HudAnchorY;
import dev.loki.lovisual.features.gui.hud.anchor.WidgetAnchorSide;
import dev.loki.lovisual.features.gui.hud.registry.HudElementInfo;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Movable HUD widget: id, title and on/off state, position and size, a default position, its
 * settings, and the engine passes the registry drives. Enabled state and position are saved in
 * {@code hud/<id>.json}.
 */
public abstract class DraggableHudElement implements JsonConfigObject, ConfigNameProvider, SettingOwner {
    private final String id;
    private final String title;
    private final BooleanValue enabled;
    /** Saved top-left corner; -1 until the widget was placed. */
    private final NumberValue<Float> savedX = new NumberValue<>("x", -1F, -1F, 100000F);
    private final NumberValue<Float> savedY = new NumberValue<>("y", -1F, -1F, 100000F);
    private List<SettingDef> settingDefs;

    protected float x, y, width, height;
    private float defaultX = -1F, defaultY = -1F;
    private boolean positionInitialized;
    /** The widget this one sits beside (empty for none) and on which of its sides; else its screen edges. */
    private final StringValue parentId = new StringValue("parent", "");
    private final EnumValue<WidgetAnchorSide> parentSide = new EnumValue<>("parent_side", WidgetAnchorSide.NONE, WidgetAnchorSide.class);
    private final EnumValue<HudAnchorX> anchorX = new EnumValue<>("anchor_x", HudAnchorX.FREE, HudAnchorX.class);
    private final EnumValue<HudAnchorY> anchorY = new EnumValue<>("anchor_y", HudAnchorY.FREE, HudAnchorY.class);

    protected DraggableHudElement() {
        HudElementInfo info = getClass().getAnnotation(HudElementInfo.class);
        if (info == null) throw new IllegalStateException(getClass().getName() + " has no @HudElementInfo");
        this.id = info.id();
        this.title = info.displayName();
        this.enabled = new BooleanValue("enabled", info.enabledByDefault());
    }

    protected DraggableHudElement(String id, String displayName, boolean enabledByDefault) {
        this.id = id;
        this.title = displayName;
        this.enabled = new BooleanValue("enabled", enabledByDefault);
    }

    /** Reads the saved state; called once the subclass's fields exist (on registration). */
    public void load() {
        ConfigSerializer.load(this);
        if (savedX.get() >= 0 && savedY.get() >= 0) {
            x = savedX.get();
            y = savedY.get();
            positionInitialized = true;
        }
    }

    public float getX() { return x; }

    public float getY() { return y; }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    public void setBounds(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
    }

    /** Moves the widget and remembers the spot as its saved position. */
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        savedX.set(x);
        savedY.set(y);
        positionInitialized = true;
    }

    public boolean isPositionInitialized() { return positionInitialized; }

    public void markPositionInitialized() { positionInitialized = true; }

    protected void defaultLayout(float x, float y) {
        defaultX = x;
        defaultY = y;
        this.x = x;
        this.y = y;
    }

    /** First placement when nothing was saved; the spot given to defaultLayout, else the top left. */
    public void applyDefaultPosition(int screenW, int screenH) {
        x = defaultX >= 0 ? defaultX : 16F;
        y = defaultY >= 0 ? defaultY : 16F;
    }

    protected void defineSettings(List<SettingDef> defs) {
    }

    public List<SettingDef> getSettingDefs() {
        if (settingDefs == null) {
            List<SettingDef> defs = new ArrayList<>();
            defineSettings(defs);
            settingDefs = defs;
        }
        return settingDefs;
    }

    public String getTitle() { return title; }

    public String getId() { return id; }

    public boolean isEnabled() { return enabled.get(); }

    public void setEnabled(boolean on) {
        enabled.set(on);
        saveConfig();
    }

    public boolean usesEngineRenderer() { return false; }

    public void onTick() {
    }

    public void renderEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx, float tickDelta,
                             int screenW, int screenH) {
    }

    public void renderEngineForeground(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx,
                                       float tickDelta, int screenW, int screenH) {
    }

    /** A left or right click on the widget in the HUD editor; true when the widget used it (no drag then). */
    public boolean mouseClicked(float mouseX, float mouseY, int button) {
        return false;
    }

    public String getParentId() { return parentId.get().isEmpty() ? null : parentId.get(); }

    public WidgetAnchorSide getParentSide() { return parentSide.get(); }

    public HudAnchorX getAnchorX() { return anchorX.get(); }

    public HudAnchorY getAnchorY() { return anchorY.get(); }

    /** Anchors the widget beside a parent (null for none), or else to the screen's edges or centre. */
    public void setAnchors(String parent, WidgetAnchorSide side, HudAnchorX x, HudAnchorY y) {
        parentId.set(parent == null ? "" : parent);
        parentSide.set(side);
        anchorX.set(x);
        anchorY.set(y);
    }

    @Override
    public List<ConfigValue<?>> getConfigValues() {
        List<ConfigValue<?>> values = new ArrayList<>(List.of(enabled, savedX, savedY, parentId, parentSide, anchorX, anchorY));
        for (SettingDef def : getSettingDefs()) {
            if (def.value() != null && !values.contains(def.value())) values.add(def.value());
        }
        return values;
    }

    @Override
    public String getConfigName() { return "hud/" + id; }

    @Override
    public String name() { return id; }

    @Override
    public void saveConfig() { ConfigSerializer.requestSave(this); }
}
