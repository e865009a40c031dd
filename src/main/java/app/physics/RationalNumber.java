/*
 * Int fraction whose factory normalizes only the sign and the special values. A negative
 * denominator moves its sign to the numerator, equal parts give the shared ONE, opposite parts
 * give a new -1/1, a zero numerator gives the shared ZERO, and anything else is kept unreduced.
 * isOne and isZero compare identity, which holds because every instance outside the constants is
 * made by of. Arithmetic is plain int, so products that pass the int range wrap silently.
 */
package app.physics;

public class RationalNumber {
    private final int numerator;
    private final int denominator;

    public static final RationalNumber ONE = new RationalNumber(1, 1);
    public static final RationalNumber ZERO = new RationalNumber(0, 1);

    private RationalNumber(final int numerator, final int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public static RationalNumber of(final int numerator, final int denominator) {
        if (denominator == 0) {
            throw new IllegalArgumentException("Denominator cannot be zero");
        }
        int originalNumerator = numerator;
        int originalDenominator = denominator;
        //if the denominator is negative move the sign to the numerator
        if (denominator < 0) {
            // For 3/-6 this gives -3/6, and for -3/-6 it gives 3/6.
            originalNumerator *= -1;
            originalDenominator *= -1;
        }
        //equal numerator and denominator reduce to one
        if (originalNumerator == originalDenominator) {
            return RationalNumber.ONE;
        }
        // 5/-5 reaches here as -5/5 and becomes -1/1.
        if (originalNumerator == -originalDenominator) {
            return new RationalNumber(-1, 1);
        }
        if (originalNumerator == 0) {
            return RationalNumber.ZERO;
        }
        return new RationalNumber(originalNumerator, originalDenominator);
    }

    public RationalNumber add(final RationalNumber addend) {
        // No common divisor is removed: 1/6 + 1/6 yields 12/36.
        final int newDenominator = this.denominator() * addend.denominator();
        final int newNumerator = this.numerator() * addend.denominator()
                + addend.numerator() * this.denominator();
        return RationalNumber.of(newNumerator, newDenominator);
    }

    public int denominator() {
        return this.denominator;
    }

    public int numerator() {
        return this.numerator;
    }

    public boolean isOne() {
        return this == RationalNumber.ONE;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RationalNumber) {
            final RationalNumber another = (RationalNumber) o;
            return this.numerator == another.numerator() && this.denominator == another.denominator();
        } else {
            return false;
        }
    }

    public boolean isZero() {
        return this == RationalNumber.ZERO;
    }

    public RationalNumber multiply(final RationalNumber another) {
        return RationalNumber.of(this.numerator() * another.numerator(), this.denominator() * another.denominator());
    }

    public double doubleValue() {
        // Casting the denominator avoids integer division, which would turn 1/3 into 0 instead of
        // about 0.333.
        return this.numerator / (double) (this.denominator);
    }

    public String toString() {
        return RationalNumber.class.getSimpleName()
            + ": " + numerator + ", " + denominator;
    }
}
