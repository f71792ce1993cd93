/*
 * Names eleven render stages: six HUD stages (raw, scaled and logical, each also in a foreground
 * form), three world stages and two screen stages around the vanilla GUI.
 */
package dev.loki.lovisual.api.v0.render;

public enum LoVisualRenderStage {
    HUD_RAW,
    HUD_SCALED,
    HUD_LOGICAL,
    HUD_RAW_FOREGROUND,
    HUD_SCALED_FOREGROUND,
    HUD_LOGICAL_FOREGROUND,
    WORLD_BEFORE_TRANSLUCENT,
    WORLD_END_MAIN,
    WORLD_POST_PROCESS,
    SCREEN_BEFORE_VANILLA_GUI,
    SCREEN_AFTER_VANILLA_GUI
}
