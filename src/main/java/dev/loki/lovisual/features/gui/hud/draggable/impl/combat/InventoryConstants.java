/*
 * Holds the fixed values shared by the package's inventory panel: grid shape and slot range, panel
 * size and rounding, header and label offsets, grid line placement, item scale, and the two
 * color-mode names. The class carries only static constants and cannot be instantiated.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.combat;

final class InventoryConstants {
    static final int COLS = 9;
    static final int ROWS = 3;
    static final int FIRST_INV_SLOT = 9;
    static final int LAST_INV_SLOT = 36;

    static final float BASE_WIDTH = 123f;
    static final float BASE_HEIGHT = 62f;
    static final float HEADER_HEIGHT = 15.5f;
    static final float BODY_Y_OFFSET = 18.4f;
    static final float BODY_HEIGHT = 45f;
    static final float PANEL_RADIUS = 4f;
    static final float PANEL_SOFTNESS = 1f;
    static final float PANEL_STROKE = 0.55f;

    static final float HEADER_DIVIDER_X = 18f;
    static final float HEADER_DIVIDER_Y = 5f;
    static final float HEADER_DIVIDER_H = 6f;
    static final float TITLE_ICON_X = 4.5f;
    static final float TITLE_ICON_Y = 6f;
    static final float TITLE_TEXT_X = 22f;
    static final float TITLE_TEXT_Y = 6.5f;
    static final float COUNT_LABEL_OFFSET = 21f;
    static final float COUNT_VALUE_OFFSET = 2f;
    static final float GRID_START_X = 4f;
    static final float GRID_START_Y = 22f;
    /**
     * Nine columns stepping 13 from x 4 end at 4 + 9 * 13 = 121, inside the 123 base width.
     */
    static final float GRID_STEP = 13f;
    static final float GRID_LINE_OFFSET_X = 11f;
    static final float GRID_LINE_OFFSET_Y = 10f;
    static final float GRID_LINE_LENGTH = 9f;
    static final float GRID_LINE_THICKNESS = 0.5f;
    static final float ITEM_RENDER_SCALE = 0.5f;

    /**
     * Text values naming the two color modes.
     */
    static final String COLOR_THEME = "Theme";
    static final String COLOR_CUSTOM = "Custom";

    private InventoryConstants() {}
}
