/*
 * Keeps a map from base-unit enum constants to their exponents; of, multiply and pow each build a
 * fresh map through add, and no method changes an instance after construction.
 */
package app.physics;

import java.util.HashMap;
import java.util.Map;

/**
 * The unit of a quantity as SI base units with rational exponents; a unit whose exponent sums to
 * zero drops out, so m / m leaves no unit.
 */
public class UnitProduct {
    /**
     * An exponent of zero is never stored, which lets equals and hashCode treat m·m⁻¹ and the
     * empty product as the same.
     */
    private final Map<Enum<?>, Rational> exponents;

    private UnitProduct(final Map<Enum<?>, Rational> exponents) {
        this.exponents = exponents;
    }

    public static UnitProduct of(final UnitPower... powers) {
        final Map<Enum<?>, Rational> exponents = new HashMap<>();
        for (UnitPower power : powers) {
            add(exponents, power.unit(), power.exponent());
        }
        return new UnitProduct(exponents);
    }

    private static void add(final Map<Enum<?>, Rational> exponents, final Enum<?> unit, final Rational exponent) {
        // Sums with any exponent already present: of(M, M) gives M², and adding M⁻¹ to {M: 1}
        // gives 0, which removes M.
        final Rational sum = exponents.containsKey(unit) ? exponents.get(unit).add(exponent) : exponent;
        if (sum.isZero()) {
            exponents.remove(unit);
        } else {
            exponents.put(unit, sum);
        }
    }

    public UnitProduct multiply(final UnitProduct another) {
        // A copy, so this product keeps its own exponents.
        final Map<Enum<?>, Rational> exponents = new HashMap<>(this.exponents);
        for (Map.Entry<Enum<?>, Rational> entry : another.exponents.entrySet()) {
            add(exponents, entry.getKey(), entry.getValue());
        }
        return new UnitProduct(exponents);
    }

    /**
     * Multiplies every exponent by power, e.g. m³ to the 1/3 gives m¹; a zero power empties the
     * map.
     */
    public UnitProduct pow(final Rational power) {
        final Map<Enum<?>, Rational> exponents = new HashMap<>();
        for (Map.Entry<Enum<?>, Rational> entry : this.exponents.entrySet()) {
            add(exponents, entry.getKey(), entry.getValue().multiply(power));
        }
        return new UnitProduct(exponents);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UnitProduct && this.exponents.equals(((UnitProduct) o).exponents);
    }

    @Override
    public int hashCode() {
        return this.exponents.hashCode();
    }
}
