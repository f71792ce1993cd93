package dev.loki.lovisual.config.values.mode;

import dev.loki.lovisual.config.values.collection.ConfigValue;

import java.util.List;

/**
 * One enum constant among the allowed ones, saved by its id ({@link IdProvider#id()}, else the
 * constant name) and read back from the id, the name or an {@link AliasProvider} alias.
 */
public class EnumValue<E extends Enum<E>> extends ConfigValue<E> {

    /**
     * Gives a constant a stable id that is saved instead of its Java name.
     */
    public interface IdProvider {
        String id();
    }

    /**
     * Gives a constant older names that are still accepted when a saved value is read.
     */
    public interface AliasProvider {
        List<String> aliases();
    }

    private final List<E> options;

    public EnumValue(String name, E def, Class<E> type) {
        super(name, def);
        this.options = List.of(type.getEnumConstants());
    }

    @SafeVarargs
    public EnumValue(String name, E def, E... options) {
        super(name, def);
        this.options = List.of(options);
    }

    public List<E> getOptions() {
        return options;
    }

    public String getId() {
        return idOf(value);
    }

    private static String idOf(Enum<?> e) {
        if (e == null) return null;
        return e instanceof IdProvider p ? p.id() : e.name();
    }

    @Override
    public void set(E v) {
        // Constants outside the options are refused.
        if (v != null && options.contains(v)) value = v;
    }

    @Override
    public Object toJson() {
        return getId();
    }

    @Override
    public void fromJson(Object json) {
        // Matches the id, the constant name or an alias, ignoring case; anything else keeps the
        // value.
        if (!(json instanceof String s)) return;
        for (E e : options) {
            if (e.name().equalsIgnoreCase(s) || idOf(e).equalsIgnoreCase(s)
                    || e instanceof AliasProvider a && a.aliases().stream().anyMatch(s::equalsIgnoreCase)) {
                value = e;
                return;
            }
        }
    }
}
