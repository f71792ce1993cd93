package dev.loki.lovisual.util.combat.protocol.heuristics;

import dev.loki.lovisual.config.definition.ConfigNameProvider;
import dev.loki.lovisual.config.io.ConfigSerializer;
import dev.loki.lovisual.config.io.JsonConfigObject;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.config.values.collection.SetValue;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Text patterns per source and protocol family that mark a server message as a combat-tag notice.
 * A pattern matches when the text contains it, ignoring case. Kept in
 * {@code combat_protocol_heuristics.json}, one list per source and family (e.g. "chat_legacy").
 */
public final class CombatProtocolHeuristicsConfig implements JsonConfigObject, ConfigNameProvider {
    public enum ProtocolFamily { LEGACY, MODERN }

    private static final CombatProtocolHeuristicsConfig INSTANCE = new CombatProtocolHeuristicsConfig();

    private final Map<CombatProtocolHeuristicSource, Map<ProtocolFamily, SetValue>> patterns =
            new EnumMap<>(CombatProtocolHeuristicSource.class);

    private CombatProtocolHeuristicsConfig() {
        for (CombatProtocolHeuristicSource source : CombatProtocolHeuristicSource.values()) {
            Map<ProtocolFamily, SetValue> byFamily = new EnumMap<>(ProtocolFamily.class);
            for (ProtocolFamily family : ProtocolFamily.values()) {
                byFamily.put(family, new SetValue((source.name() + "_" + family.name()).toLowerCase(Locale.ROOT), defaults(family)));
            }
            patterns.put(source, byFamily);
        }
        ConfigSerializer.load(this);
    }

    public static CombatProtocolHeuristicsConfig get() {
        return INSTANCE;
    }

    private static Set<String> defaults(ProtocolFamily family) {
        return family == ProtocolFamily.LEGACY ? Set.of("режим pvp", "you are in combat") : Set.of("pvp mode", "combat tag");
    }

    public synchronized void reset(CombatProtocolHeuristicSource source) {
        for (ProtocolFamily family : ProtocolFamily.values()) {
            patterns.get(source).get(family).set(new LinkedHashSet<>(defaults(family)));
        }
        ConfigSerializer.requestSave(this);
    }

    public synchronized Set<String> getPatterns(CombatProtocolHeuristicSource source, ProtocolFamily family) {
        return new LinkedHashSet<>(patterns.get(source).get(family).get());
    }

    public synchronized void setPatterns(CombatProtocolHeuristicSource source, ProtocolFamily family, Set<String> values) {
        Set<String> clean = new LinkedHashSet<>();
        for (String value : values) {
            String pattern = value.strip().toLowerCase(Locale.ROOT);
            if (!pattern.isEmpty()) clean.add(pattern);
        }
        patterns.get(source).get(family).set(clean);
        ConfigSerializer.requestSave(this);
    }

    public synchronized boolean matches(CombatProtocolHeuristicSource source, String text) {
        if (text == null || text.isEmpty()) return false;
        String lower = text.toLowerCase(Locale.ROOT);
        for (SetValue family : patterns.get(source).values()) {
            for (String pattern : family.get()) {
                if (lower.contains(pattern)) return true;
            }
        }
        return false;
    }

    @Override
    public String getConfigName() {
        return "combat_protocol_heuristics";
    }

    @Override
    public List<ConfigValue<?>> getConfigValues() {
        List<ConfigValue<?>> values = new ArrayList<>();
        patterns.values().forEach(byFamily -> values.addAll(byFamily.values()));
        return values;
    }
}
