/*
 * Computes one quantity from the others, read by position from the argument array.
 */
package app.physics;

public interface OrbitFormula {

    PhysicalQuantity compute(PhysicalQuantity... args);
}
