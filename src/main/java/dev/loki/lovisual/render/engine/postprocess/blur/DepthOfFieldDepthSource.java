package dev.loki.lovisual.render.engine.postprocess.blur;

import dev.loki.lovisual.config.values.mode.EnumValue;

/**
 * Where the depth-of-field pass reads depth from: the captured world scene (or Iris), the depth
 * before translucent geometry, the resolved main depth, or nowhere (the pass is off).
 */
public enum DepthOfFieldDepthSource implements EnumValue.IdProvider {
    WORLD_SCENE("world_scene"),
    PRE_TRANSLUCENT("pre_translucent"),
    MAIN("main"),
    OFF("off");

    private final String id;

    DepthOfFieldDepthSource(String id) {
        this.id = id;
    }

    @Override
    public String id() {
        return id;
    }
}
