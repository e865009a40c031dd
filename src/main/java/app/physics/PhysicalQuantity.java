package app.physics;

/**
 * A physical quantity: its value in SI base units and the exponents of those units. Arithmetic
 * carries the units along, so G's m³ kg⁻¹ s⁻² cancel in Kepler's law to leave kilograms.
 */
public class PhysicalQuantity {
    private final double value;
    private final UnitProduct units;

    private PhysicalQuantity(final double value, final UnitProduct units) {
        this.value = value;
        this.units = units;
    }

    /** A pure number, without units. */
    public static PhysicalQuantity of(final double value) {
        return new PhysicalQuantity(value, UnitProduct.of());
    }

    public static PhysicalQuantity of(final double value, final UnitProduct units) {
        return new PhysicalQuantity(value, units);
    }

    public PhysicalQuantity multiply(final PhysicalQuantity another) {
        return new PhysicalQuantity(this.value * another.value, this.units.multiply(another.units));
    }

    /** A zero divisor throws IllegalArgumentException, which the calculator reports. */
    public PhysicalQuantity divide(final PhysicalQuantity divisor) {
        if (divisor.value == 0) {
            throw new IllegalArgumentException("Cannot divide by zero");
        }
        return new PhysicalQuantity(this.value / divisor.value, this.units.multiply(divisor.units.pow(Rational.of(-1, 1))));
    }

    public PhysicalQuantity pow(final int exponent) {
        return this.powFraction(exponent, 1);
    }

    /** Raises to numerator/denominator, so powFraction(1, 3) is the cube root. */
    public PhysicalQuantity powFraction(final int numerator, final int denominator) {
        return new PhysicalQuantity(Math.pow(this.value, numerator / (double) denominator),
                this.units.pow(Rational.of(numerator, denominator)));
    }

    public double value() {
        return this.value;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PhysicalQuantity) {
            final PhysicalQuantity another = (PhysicalQuantity) o;
            return this.value == another.value && this.units.equals(another.units);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Double.hashCode(this.value) ^ this.units.hashCode();
    }
}
