/*
 * Command carrying a UiEffectSpec for an effect region. It reports EFFECT_REGION as its kind so it
 * can be told apart from other commands.
 */
package dev.loki.lovisual.render.engine.command.effect;

import dev.loki.lovisual.render.engine.command.core.UiCommand;
import dev.loki.lovisual.render.engine.command.core.UiCommandKind;
import dev.loki.lovisual.render.engine.renderer.ui.draw.effect.UiEffectSpec;

public record UiEffectRegionCommand(UiEffectSpec effect) implements UiCommand {
    @Override
    public UiCommandKind kind() {
        return UiCommandKind.EFFECT_REGION;
    }
}
