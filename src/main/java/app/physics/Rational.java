/*
 * Immutable fraction over RationalNumber that hands back the shared ONE or ZERO whenever a result
 * equals one or zero, so isZero can rely on that. add, multiply and negate each rebuild their
 * result through of.
 */
package app.physics;

public class Rational {
    private final RationalNumber value;

    public static final Rational ONE = new Rational(RationalNumber.ONE);
    public static final Rational ZERO = new Rational(RationalNumber.ZERO);

    private Rational(RationalNumber value) {
        this.value = value;
    }

    /**
     * For example, of(3, 3) returns ONE, of(0, 5) returns ZERO, and of(2, -4) returns a value
     * stored as -2/4, since fractions are never reduced.
     */
    public static Rational of(int numerator, int denominator) {
        if (denominator == 0) {
            throw new IllegalArgumentException("Denominator cannot be zero");
        }
        RationalNumber fraction = RationalNumber.of(numerator, denominator);
        if (fraction.isOne()) {
            return ONE;
        }
        if (fraction.isZero()) {
            return ZERO;
        }
        return new Rational(fraction);
    }

    private RationalNumber toRationalNumber() {
        return RationalNumber.of(this.numerator(), this.denominator());
    }

    /**
     * For 1/2 + 1/3 the sum is 5/6; for 1/2 + 1/2 it is 4/4, which of turns into ONE.
     */
    public Rational add(final Rational addend) {
        final RationalNumber adjustedAddend = RationalNumber.of(addend.numerator(), addend.denominator());
        final RationalNumber sum = this.value.add(adjustedAddend);
        return Rational.of(sum.numerator(), sum.denominator());
    }

    public int denominator() {
        return this.value.denominator();
    }

    public int numerator() {
        return this.value.numerator();
    }

    public boolean isZero() {
        return this.value.isZero();
    }

    /**
     * Compares stored numerator and denominator, which are not reduced, so 1/2 and 2/4 are
     * unequal; hashCode xors the same two fields and so agrees with it.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Rational) {
            Rational input = (Rational) o;
            return this.value.equals(input.value);
        } else {
            return false;
        }
    }

    public Rational negate() {
        return Rational.of(-(this.numerator()), this.denominator());
    }

    public Rational multiply(final Rational another) {
        RationalNumber product = this.value.multiply(another.toRationalNumber());
        return Rational.of(product.numerator(), product.denominator());
    }

    public double doubleValue() {
        return this.value.doubleValue();
    }

    @Override
    public int hashCode() {
        return this.value.numerator() ^ this.value.denominator();
    }

    @Override
    public String toString() {
        return Rational.class.getSimpleName()
                + ": " + value.numerator() + ", " + value.denominator();
    }
}
