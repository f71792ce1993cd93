package dev.loki.lovisual.config.common;

/**
 * Shared setting labels, so that modules showing the same kind of setting share one translated
 * name ("setting.common." + key).
 */
public final class CommonSettingSchemas {

    public static final CommonSettingSchema PLAYER_USE_RELATIONS = () -> "player.use_relations";
    public static final CommonSettingSchema RENDER_SCALE = () -> "render.scale";
    public static final CommonSettingSchema RENDER_DEPTH_TEST = () -> "render.depth_test";
    public static final CommonSettingSchema RENDER_COLOR_MODE = () -> "render.color_mode";
    public static final CommonSettingSchema RENDER_COLOR_SPEED = () -> "render.color_speed";
    public static final CommonSettingSchema RENDER_PRIMARY_COLOR = () -> "render.primary_color";
    public static final CommonSettingSchema RENDER_SECONDARY_COLOR = () -> "render.secondary_color";

    private CommonSettingSchemas() {
    }
}
