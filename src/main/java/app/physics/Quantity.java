/*
 * A value that inverts, checks compatibility and yields its magnitude.
 */
package app.physics;

public interface Quantity {
    Quantity invert();

    boolean isCompatible(final Quantity another);

    double magnitude();
}
