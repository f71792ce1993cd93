/*
 * Holds per-item cooldown rules as an insertion-ordered map and converts it to and from plain JSON
 * maps: toJson writes each Rule as {"ticks": n}, and fromJson rebuilds the whole map from such an
 * object.
 */
package dev.loki.lovisual.config.values.collection;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cooldown rules keyed by item id, saved as a JSON object of item id → {"ticks": n}.
 */
public class ItemCooldownRulesValue extends ConfigValue<Map<String, ItemCooldownRulesValue.Rule>> {

    /**
     * One item's cooldown, in game ticks.
     */
    public record Rule(int ticks) {
    }

    public ItemCooldownRulesValue(String name) {
        super(name, new LinkedHashMap<>());
    }

    public boolean containsRule(String itemId) {
        return value.containsKey(itemId);
    }

    @Override
    public Object toJson() {
        Map<String, Object> out = new LinkedHashMap<>();
        value.forEach((id, rule) -> out.put(id, Map.of("ticks", rule.ticks())));
        return out;
    }

    @Override
    public void fromJson(Object json) {
        // Input that is not a map leaves the current rules untouched.
        if (!(json instanceof Map<?, ?> map)) return;
        Map<String, Rule> next = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            // Entries with a non-string key, a non-map value or a non-numeric ticks field are
            // skipped; a fractional number is truncated by intValue, so {"ticks": 20.7} gives
            // Rule(20).
            if (e.getKey() instanceof String id && e.getValue() instanceof Map<?, ?> r
                    && r.get("ticks") instanceof Number n) {
                next.put(id, new Rule(n.intValue()));
            }
        }
        // The map is replaced as a whole, so items absent from the JSON lose their rule.
        value = next;
    }
}
