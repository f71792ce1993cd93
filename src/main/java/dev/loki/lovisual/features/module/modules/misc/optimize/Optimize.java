package dev.loki.lovisual.features.module.modules.misc.optimize;

import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.phase.Notifier;
import dev.loki.lovisual.render.engine.optimize.OptimizeState;

/**
 * Facade over {@link OptimizeState}: pushes the four knobs into it every frame
 * while enabled and resets it when disabled.
 */
@ModuleInfo(id = "optimize", displayName = "Optimize", category = ModuleCategory.MISC)
public final class Optimize extends dev.loki.lovisual.features.module.core.Module {

    private final BooleanValue noGlass = bool("no_glass", true);
    private final BooleanValue litePost = bool("lite_post", true);
    private final BooleanValue liteSky = bool("lite_sky", true);
    private final BooleanValue leanHud = bool("lean_hud", true);

    /** Set on the first activation; the summary is only announced once. */
    private boolean notified;

    @Override
    public void onEnable() {
        // State is pushed before the announcement, so OptimizeState already matches the knobs when
        // the message appears.
        pushState();
        if (!notified) {
            notified = true;
            // notified is never reset, so later re-enables stay silent even if the knobs changed.
            Notifier.info("Optimize: " + summaryOf(noGlass.get(), litePost.get(), liteSky.get(), leanHud.get()));
        }
    }

    @Override
    public void onDisable() {
        // Disabling clears OptimizeState. The next onEnable and onFrame push the knobs again.
        OptimizeState.reset();
    }

    @Override
    public void onFrame(float deltaSeconds) {
        // Pushing every frame lets knob changes take effect without toggling the module.
        pushState();
    }

    /** Push the knobs into {@link OptimizeState}; all off while the module is disabled. */
    private void pushState() {
        // If this runs while disabled, every knob is pushed as false.
        boolean on = isEnabled();
        OptimizeState.apply(
                on && noGlass.get(),
                on && litePost.get(),
                on && liteSky.get(),
                on && leanHud.get());
    }

    /** The summary of the active knobs, or "no knobs active" when every knob is off. */
    static String summaryOf(boolean glass, boolean post, boolean sky, boolean hud) {
        // For example, (true, false, true, false) gives "no glass, simple sky".
        StringBuilder out = new StringBuilder();
        if (glass) append(out, "no glass");
        if (post) append(out, "light post");
        if (sky) append(out, "simple sky");
        if (hud) append(out, "lean HUD");
        if (out.length() == 0) {
            return "no knobs active";
        }
        return out.toString();
    }

    private static void append(StringBuilder out, String knob) {
        if (out.length() > 0) {
            out.append(", ");
        }
        out.append(knob);
    }
}
