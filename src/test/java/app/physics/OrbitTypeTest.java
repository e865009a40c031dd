package app.physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class OrbitTypeTest {

    private static PhysicalQuantity in(OrbitVariable unit, double value) {
        return PhysicalQuantity.of(value).multiply(unit.handler());
    }

    /** The value in the given unit, which must be the quantity's own unit. */
    private static double as(OrbitVariable unit, PhysicalQuantity quantity) {
        PhysicalQuantity number = quantity.divide(unit.handler());
        assertEquals(PhysicalQuantity.of(number.value()), number);
        return number.value();
    }

    @Test
    public void keplersLawCarriesItsUnitsThroughEveryRow() {
        PhysicalQuantity axis = in(OrbitVariable.ASTRONOMICAL_UNIT, 1);
        PhysicalQuantity year = in(OrbitVariable.VARIABLE_3[4], 1);
        PhysicalQuantity mass = OrbitType.MASS.compute(axis, year);
        assertEquals(1.0003, as(OrbitVariable.VARIABLE_1[2], mass), 1e-4);
        assertEquals(1, as(OrbitVariable.ASTRONOMICAL_UNIT, OrbitType.SEMI_MAJOR_AXIS.compute(year, mass)), 1e-9);
        assertEquals(1, as(OrbitVariable.VARIABLE_3[4], OrbitType.PERIOD.compute(axis, mass)), 1e-9);
        assertThrows(IllegalArgumentException.class, () -> OrbitType.MASS.compute(axis, PhysicalQuantity.of(0)));
    }

    @Test
    public void kineticEnergyRowsSolveHalfMassTimesVelocitySquared() {
        PhysicalQuantity mass = in(OrbitVariable.VARIABLE_4[1], 2);
        PhysicalQuantity velocity = in(OrbitVariable.VARIABLE_6[0], 3);
        PhysicalQuantity energy = OrbitType.KINETIC_ENERGY.compute(mass, velocity);
        assertEquals(9, as(OrbitVariable.VARIABLE_5[0], energy), 1e-9);
        assertEquals(2, OrbitType.RATIO.compute(energy, velocity).value(), 1e-9);
        assertEquals(3, OrbitType.SQRT_RATIO.compute(mass, energy).value(), 1e-9);
    }

    @Test
    public void surfaceRowsSolveFourPiRadiusSquaredTimesDensity() {
        PhysicalQuantity radius = in(OrbitVariable.VARIABLE_8[1], 2);
        PhysicalQuantity density = in(OrbitVariable.VARIABLE_9[0], 3);
        PhysicalQuantity area = OrbitType.SURFACE_AREA.compute(radius, density);
        assertEquals(48 * Math.PI, area.value(), 1e-9);
        assertEquals(2, OrbitType.RADIUS.compute(area, density).value(), 1e-9);
        assertEquals(3, OrbitType.DENSITY.compute(area, radius).value(), 1e-9);
    }

    @Test
    public void resultsAreShownInTheLargestUnitTheyReach() {
        assertEquals(OrbitVariable.VARIABLE_8[2].handler(), OrbitType.RADIUS.applyQueue(PhysicalQuantity.of(2500)));
        assertEquals(OrbitVariable.VARIABLE_8[1].handler(), OrbitType.RADIUS.applyQueue(PhysicalQuantity.of(2)));
        assertEquals(OrbitVariable.VARIABLE_8[0].handler(), OrbitType.RADIUS.applyQueue(PhysicalQuantity.of(0.001)));
    }
}
