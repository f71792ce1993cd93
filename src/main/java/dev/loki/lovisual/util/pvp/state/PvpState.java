package dev.loki.lovisual.util.pvp.state;

import dev.loki.lovisual.util.combat.protocol.heuristics.CombatProtocolHeuristicSource;
import dev.loki.lovisual.util.combat.protocol.heuristics.CombatProtocolHeuristicsConfig;
import dev.loki.lovisual.util.time.GameClock;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The local player's combat tag, read from server text that matches the heuristics. A notice with
 * a number sets the seconds left; one without keeps the tag for DEFAULT_TAG_MS.
 */
public final class PvpState {
    static final long DEFAULT_TAG_MS = 15_000L;
    private static final Pattern SECONDS = Pattern.compile("(\\d+(?:[.,]\\d+)?)");

    private static volatile long lastUpdateMs;
    private static volatile Float secondsAtUpdate;

    private PvpState() {
    }

    /**
     * Feeds one piece of server text; returns whether it was a combat notice.
     */
    public static boolean onServerText(CombatProtocolHeuristicSource source, String text) {
        if (!CombatProtocolHeuristicsConfig.get().matches(source, text)) return false;
        Matcher m = SECONDS.matcher(text);
        secondsAtUpdate = m.find() ? Float.parseFloat(m.group(1).replace(',', '.')) : null;
        lastUpdateMs = GameClock.millis();
        return true;
    }

    public static boolean isActive() {
        if (lastUpdateMs == 0L) return false;
        Float left = getSecondsLeft();
        return secondsAtUpdate != null ? left != null : GameClock.millis() - lastUpdateMs < DEFAULT_TAG_MS;
    }

    public static Float getSecondsLeft() {
        Float seconds = secondsAtUpdate;
        if (seconds == null || lastUpdateMs == 0L) return null;
        float left = seconds - (GameClock.millis() - lastUpdateMs) / 1000.0F;
        return left > 0.0F ? left : null;
    }

    public static long getLastUpdateMs() {
        return lastUpdateMs;
    }
}
