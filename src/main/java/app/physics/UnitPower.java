package app.physics;

/**
 * One SI base unit raised to an exponent, a factor of a UnitProduct.
 */
public class UnitPower {
    private final Enum<?> unit;
    private final Rational exponent;

    private UnitPower(final Enum<?> unit, final Rational exponent) {
        this.unit = unit;
        this.exponent = exponent;
    }

    public static UnitPower of(final Enum<?> unit) {
        return UnitPower.of(unit, 1);
    }

    public static UnitPower of(final Enum<?> unit, final int exponent) {
        return new UnitPower(unit, Rational.of(exponent, 1));
    }

    public Enum<?> unit() {
        return this.unit;
    }

    public Rational exponent() {
        return this.exponent;
    }
}
