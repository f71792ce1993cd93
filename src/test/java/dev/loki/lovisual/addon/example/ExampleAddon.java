package dev.loki.lovisual.addon.example;

import dev.loki.lovisual.api.v0.addon.LoVisualAddon;
import dev.loki.lovisual.api.v0.addon.LoVisualAddonContext;
import dev.loki.lovisual.api.v0.addon.LoVisualModuleLoadContext;
import dev.loki.lovisual.api.v0.render.LoVisualRenderStage;
import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.primitive.BooleanValue;

/**
 * A minimal addon: keeps AspectRatio from loading, adds a switch to WorldTweaks and says so at
 * the end of each frame's main world pass.
 */
public final class ExampleAddon implements LoVisualAddon {
    @Override
    public void onConfigureModules(LoVisualModuleLoadContext context) {
        context.disableBuiltInModule("aspectratio");
    }

    @Override
    public void onInitialize(LoVisualAddonContext context) {
        context.extendModule("worldtweaks", module -> module.addSetting(SettingDef.bool("exampleGlow", new BooleanValue("exampleGlow", true))));
        context.registerRenderCallback(LoVisualRenderStage.WORLD_END_MAIN,
            render -> System.out.println("example addon drew at " + render.stage()));
    }
}
