/*
 * Repeatedly clicks the attack or use key binding at a fixed interval while no screen is open. On
 * each tick, onTick picks the binding from the button mode and can require the key to be held
 * already. It then asks the ClickPacer whether the interval has passed on GameClock. When it has,
 * the tick records the time and fires a click for the binding's bound key. onEnable resets the
 * pacer, so the first eligible tick after enabling clicks at once.
 */
package dev.loki.lovisual.features.module.modules.player.inventory;

import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.mixins.accessors.misc.KeyMappingAccessor;
import dev.loki.lovisual.util.time.GameClock;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

@ModuleInfo(
        id = "tapemouse",
        displayName = "Tape Mouse",
        aliases = {"tapemouse", "tape"},
        category = ModuleCategory.PLAYER
)
public class TapeMouse extends Module {

    private static final String SETTING_BUTTON = "button";
    private static final String SETTING_INTERVAL = "interval";
    private static final String SETTING_ONLY_HOLD = "only_hold";

    private static final String BUTTON_ATTACK = "Attack";
    private static final String BUTTON_USE = "Use";

    private final ModeValue button = mode(
            "tapeMouseButton",
            SETTING_BUTTON,
            BUTTON_ATTACK, BUTTON_USE
    );

    // Read as milliseconds and handed to ClickPacer.isDue on each tick.
    private final NumberValue<Integer> interval = num(
            "tapeMouseInterval",
            SETTING_INTERVAL,
            1000,
            100, 5000
    );

    private final BooleanValue onlyHold = bool("tapeMouseOnlyHold", SETTING_ONLY_HOLD, true);

    private final ClickPacer pacer = new ClickPacer();

    @Override
    public void onEnable() {
        pacer.reset();
    }

    @Override
    public void onTick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null || mc.options == null) return;
        // Clicking pauses whenever any screen is open.
        if (mc.gui == null || mc.gui.screen() != null) return;

        boolean attack = BUTTON_ATTACK.equals(button.get());
        KeyMapping mapping = attack ? mc.options.keyAttack : mc.options.keyUse;
        if (mapping == null) return;

        // With only-hold on, extra clicks are added only while the binding is already pressed, so
        // releasing the key stops them.
        if (onlyHold.get() && !mapping.isDown()) return;

        long now = GameClock.millis();
        if (!pacer.isDue(now, interval.get())) return;

        // The time is recorded before the click, so the next interval is counted from this tick.
        pacer.mark(now);
        // KeyMapping.click takes the bound key rather than the mapping, so that key is read
        // through the accessor.
        KeyMapping.click(((KeyMappingAccessor) mapping).lovisual$key());
    }

    /** Fixed-interval click pacer; the current time is passed in by the caller. */
    public static final class ClickPacer {

        private long lastClickMs;
        /**
         * False until the first mark, and again after reset, which makes isDue true no matter what
         * lastClickMs holds.
         */
        private boolean primed;

        public boolean isDue(long nowMs, long intervalMs) {
            // The clamp keeps zero or negative intervals to at most one click per millisecond. For
            // example, with a last click at 1000 and an interval of 1000, time 1999 is not due
            // (999 < 1000) and time 2000 is.
            long safeInterval = Math.max(1L, intervalMs);
            return !primed || (nowMs - lastClickMs) >= safeInterval;
        }

        public void mark(long nowMs) {
            lastClickMs = nowMs;
            primed = true;
        }

        public void reset() {
            primed = false;
        }
    }
}
