package dev.loki.lovisual.util.combat.protocol.heuristics;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Text patterns per source and protocol family that mark a server message as a combat-tag notice.
 * A pattern matches when the text contains it, ignoring case.
 */
public final class CombatProtocolHeuristicsConfig {
    public enum ProtocolFamily { LEGACY, MODERN }

    private static final CombatProtocolHeuristicsConfig INSTANCE = new CombatProtocolHeuristicsConfig();

    private final Map<CombatProtocolHeuristicSource, Map<ProtocolFamily, Set<String>>> patterns =
            new EnumMap<>(CombatProtocolHeuristicSource.class);

    private CombatProtocolHeuristicsConfig() {
        for (CombatProtocolHeuristicSource source : CombatProtocolHeuristicSource.values()) {
            reset(source);
        }
    }

    public static CombatProtocolHeuristicsConfig get() {
        return INSTANCE;
    }

    public synchronized void reset(CombatProtocolHeuristicSource source) {
        Map<ProtocolFamily, Set<String>> byFamily = new EnumMap<>(ProtocolFamily.class);
        byFamily.put(ProtocolFamily.LEGACY, new LinkedHashSet<>(Set.of("режим pvp", "you are in combat")));
        byFamily.put(ProtocolFamily.MODERN, new LinkedHashSet<>(Set.of("pvp mode", "combat tag")));
        patterns.put(source, byFamily);
    }

    public synchronized Set<String> getPatterns(CombatProtocolHeuristicSource source, ProtocolFamily family) {
        return new LinkedHashSet<>(patterns.get(source).get(family));
    }

    public synchronized void setPatterns(CombatProtocolHeuristicSource source, ProtocolFamily family, Set<String> values) {
        Set<String> clean = new LinkedHashSet<>();
        for (String value : values) {
            String pattern = value.strip().toLowerCase(Locale.ROOT);
            if (!pattern.isEmpty()) clean.add(pattern);
        }
        patterns.get(source).put(family, clean);
    }

    public synchronized boolean matches(CombatProtocolHeuristicSource source, String text) {
        if (text == null || text.isEmpty()) return false;
        String lower = text.toLowerCase(Locale.ROOT);
        for (Set<String> family : patterns.get(source).values()) {
            for (String pattern : family) {
                if (lower.contains(pattern)) return true;
            }
        }
        return false;
    }
}
