package com.vallenor.library.util;

/**
 * Builds a hash code from a sequence of values: each append multiplies the running total by the
 * multiplier and adds the value's hash.
 */
public class HashCodeBuilder {

    private final int multiplier;
    private int total;

    public HashCodeBuilder(int initial, int multiplier) {
        this.total = initial;
        this.multiplier = multiplier;
    }

    public HashCodeBuilder append(Object value) {
        // Overflow wraps silently, which is fine for a hash. For example, initial 17, multiplier
        // 37 and append(5) give 17*37+5 = 634. A null value adds 0.
        total = total * multiplier + (value == null ? 0 : value.hashCode());
        return this;
    }

    public HashCodeBuilder append(boolean value) {
        total = total * multiplier + (value ? 0 : 1);
        return this;
    }

    public HashCodeBuilder append(int value) {
        total = total * multiplier + value;
        return this;
    }

    public HashCodeBuilder append(float value) {
        // This hashes the bit pattern, so 0.0f and -0.0f give different codes.
        total = total * multiplier + Float.floatToIntBits(value);
        return this;
    }

    public int toHashCode() {
        return total;
    }
}
