/*
 * Holds a bounded numeric setting whose value is clamped into the range from min to max, both when
 * it is constructed and when a numeric JSON value is loaded. Every conversion goes through double,
 * so Integer, Float, Long and Double values share one code path. The runtime type of the current
 * value decides which wrapper type results come back as.
 */
package dev.loki.lovisual.config.values.primitive;

import dev.loki.lovisual.config.values.collection.ConfigValue;

import java.text.DecimalFormat;

public class NumberValue<N extends Number> extends ConfigValue<N> {
    private final N min;
    private final N max;

    public NumberValue(String name, N def, N min, N max) {
        super(name, def);
        this.min = min;
        this.max = max;
        clamp();
    }

    public N getMin() { return min; }
    public N getMax() { return max; }

    /**
     * The bounds are compared as doubles, and an out-of-range value is replaced by the bound
     * converted back to the value's own type. Only the constructor and fromJson call this; set()
     * does not.
     */
    private void clamp() {
        double v = value.doubleValue();
        double lo = min.doubleValue();
        double hi = max.doubleValue();

        if (v < lo) {
            value = castToType(lo);
        } else if (v > hi) {
            value = castToType(hi);
        }
    }

    @SuppressWarnings("unchecked")
    public N castToType(double v) {
        // The wrapper is chosen by the type of the current value, and any other Number subtype
        // falls back to Double. Integer and Long casts truncate toward zero, so 3.9 becomes 3.
        if (value instanceof Integer) {
            return (N) Integer.valueOf((int) v);
        } else if (value instanceof Float) {
            return (N) Float.valueOf((float) v);
        } else if (value instanceof Long) {
            return (N) Long.valueOf((long) v);
        } else {
            return (N) Double.valueOf(v);
        }
    }

    @Override
    public Object toJson() {
        double v = value.doubleValue();
        if (value instanceof Float || value instanceof Double) {
            // Rounds to two decimals: 1.236 times 100 is 123.6, which rounds to 124, giving 1.24.
            // Integer types are emitted as doubles without rounding.
            v = Math.round(v * 100.0) / 100.0;
        }
        return v;
    }

    @Override
    public void fromJson(Object json) {
        // JSON that is not a number is ignored, and the current value stays as it is.
        if (json instanceof Number n) {
            value = castToType(n.doubleValue());
            clamp();
        }
    }

    @Override
    public String toDisplay() {
        if (value instanceof Float || value instanceof Double) {
            // The pattern drops trailing zeros, so 2.50 shows as 2.5 and 3.0 shows as 3.
            return new DecimalFormat("0.##").format(value.doubleValue());
        }
        return super.toDisplay();
    }
}
