package dev.loki.lovisual.features.module.modules.visuals.weather;

import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;

/**
 * World tweaks. Keeps the server's time of day (ticks of the day clock) from the last time packet,
 * which the sky shaders and dawn fog read; fog_modify lets it take over the fog from AtmoDawnFog.
 */
@ModuleInfo(id = "worldtweaks", displayName = "World Tweaks", aliases = { "worldtweaks" }, category = ModuleCategory.VISUALS)
public class WorldTweaks extends Module {
    private static volatile long serverTimeOfDay;

    private final BooleanValue fogModify = bool("worldTweaksFogModify", "fog_modify", false);

    public static void setServerTimeOfDay(long timeOfDay) {
        serverTimeOfDay = timeOfDay;
    }

    public static long getServerTimeOfDay() {
        return serverTimeOfDay;
    }

    public boolean isFogModifyEnabled() {
        return isEnabled() && fogModify.get();
    }
}
