package dev.loki.lovisual.config.values.collection;

/**
 * <p>A named configuration value that can be serialized to and from JSON.</p>
 *
 */
public abstract class ConfigValue<T> {
    /**
     * Nothing checks the name for null, so a null name would be returned unchanged.
     */
    private final String name;
    protected T value;

    /**
     * The default becomes the starting value, and subclasses may adjust it afterwards, as
     * NumberValue clamps it.
     */
    public ConfigValue(String name, T def) {
        this.name = name;
        this.value = def;
    }

    public String getName() { return name; }
    public T get() { return value; }
    public void set(T v) { this.value = v; }

    public abstract Object toJson();
    public abstract void fromJson(Object json);
    public String toDisplay() { return String.valueOf(value); }
}
