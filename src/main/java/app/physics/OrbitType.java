/*
 * Describes each solvable calculator quantity as a shared constant. A constant holds the view ids
 * of its input, unit and result widgets, its label string, the formula that computes it, the
 * picker that chooses its display unit, and its unit choices with a default index. compute and
 * displayUnit only delegate to the stored formula and picker. The constants reuse three sets of
 * view ids, one per row: MASS, RATIO and SURFACE_AREA share the first, SEMI_MAJOR_AXIS,
 * KINETIC_ENERGY and RADIUS the second, and PERIOD, SQRT_RATIO and DENSITY the third. One screen
 * of three rows therefore serves every group, while the label id tells them apart.
 */
package app.physics;

import app.ui.StringRes;
import app.ui.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One solvable quantity: the view and label ids for its row, the formula that computes it, and the
 * display unit picker and unit options tied to it.
 */
public class OrbitType {
    final private List<UnitOption> unitOptions;
    /**
     * Index into unitOptions of the unit chosen by default; nothing checks it, so it must stay
     * below the length of the UnitOption array passed to create.
     */
    final private int defaultUnitIndex;

    final private int inputViewId;
    final private int unitViewId;
    final private int resultViewId;
    final private int labelResId;

    private final OrbitFormula formula;
    private final DisplayUnitPicker displayUnitPicker;

    private OrbitType(final int inputViewId,
                      final int labelResId,
                      final int unitViewId,
                      final int resultViewId,
                      final OrbitFormula formula,
                      final DisplayUnitPicker displayUnitPicker,
                      final List<UnitOption> unitOptions,
                      final int defaultUnitIndex) {
        this.inputViewId = inputViewId;
        this.labelResId = labelResId;
        this.unitViewId = unitViewId;
        this.resultViewId = resultViewId;
        this.formula = formula;
        this.displayUnitPicker = displayUnitPicker;
        this.unitOptions = unitOptions;
        this.defaultUnitIndex = defaultUnitIndex;
    }

    private OrbitFormula formula() {
        return this.formula;
    }

    private DisplayUnitPicker displayUnitPicker() {
        return displayUnitPicker;
    }

    /**
     * Every formula reads args[0] and args[1], so fewer than two arguments throws
     * ArrayIndexOutOfBoundsException, and swapping them changes the result.
     */
    public PhysicalQuantity compute(final PhysicalQuantity... args) {
        return this.formula().compute(args);
    }

    /**
     * Passes the value to this type's DisplayUnitPicker and returns what its apply gives.
     */
    public PhysicalQuantity displayUnit(final PhysicalQuantity arg) {
        return this.displayUnitPicker().apply(arg);
    }

    public int defaultUnitIndex() {
        return defaultUnitIndex;
    }

    public int inputViewId() {
        return inputViewId;
    }

    public int labelResId() {
        return labelResId;
    }

    public int unitViewId() {
        return unitViewId;
    }

    public int resultViewId() {
        return resultViewId;
    }

    public List<UnitOption> unitOptions() {
        return unitOptions;
    }

    public static OrbitType create(final int inputViewId,
                                   final int labelResId,
                                   final int unitViewId,
                                   final int resultViewId,
                                   final OrbitFormula formula,
                                   final DisplayUnitPicker displayUnitPicker,
                                   final UnitOption[] unitOptions,
                                   final int defaultUnitIndex) {
        // The array is copied so the type's list stays apart from the shared UnitOption array.
        List<UnitOption> unitOptionList = new ArrayList<>(Arrays.asList(unitOptions));
        return new OrbitType(
                inputViewId,
                labelResId,
                unitViewId,
                resultViewId,
                formula,
                displayUnitPicker,
                unitOptionList,
                defaultUnitIndex
        );
    }

    /**
     * Default unit index 2 picks the third entry of UnitOption.MASS_UNITS; the other constants
     * pick theirs the same way, from 0 for KINETIC_ENERGY and SQRT_RATIO up to 4 for PERIOD.
     */
    public static final OrbitType MASS = OrbitType.create(
            ViewIds.resId269,
            StringRes.LABEL_MASS,
            ViewIds.resId181,
            ViewIds.resId7,
            new MassFormula(),
            DisplayUnitPicker.MASS,
            UnitOption.MASS_UNITS,
            2
    );

    /**
     * Expects args[0] as semi-major axis and args[1] as period, the order in which
     * OrbitParams.firstOrder0 lists them after MASS.
     */
    private static class MassFormula implements OrbitFormula {
        public PhysicalQuantity compute(final PhysicalQuantity... args) {
            final PhysicalQuantity a = args[0]; // semi-major axis
            final PhysicalQuantity period = args[1];
            // Kepler's third law solved for mass, M = 4π²a³ / (G T²): for a = 1.496e11 and T =
            // 3.156e7, a³ is 3.35e33, the numerator 1.32e35, G T² is 6.64e4, and M comes to about
            // 1.99e30.
            final PhysicalQuantity multiplier = PhysicalQuantity.of(4 * Math.pow(Math.PI, 2));
            return multiplier.multiply(a.pow(3))
                    .divide(PhysicsConstants.GRAVITATIONAL_CONSTANT.multiply(period.pow(2)));
        }
    }

    public static final OrbitType SEMI_MAJOR_AXIS = OrbitType.create(
            ViewIds.resId276,
            StringRes.LABEL_SEMI_MAJOR_AXIS,
            ViewIds.resId188,
            ViewIds.resId14,
            new SemiMajorAxisFormula(),
            DisplayUnitPicker.SEMI_MAJOR_AXIS,
            UnitOption.SEMI_MAJOR_AXIS_UNITS,
            1
    );

    /**
     * Expects period then mass, the order in which firstOrder1 lists them after SEMI_MAJOR_AXIS.
     */
    private static class SemiMajorAxisFormula implements OrbitFormula {
        public PhysicalQuantity compute(final PhysicalQuantity... args) {
            final PhysicalQuantity period = args[0]; // period
            final PhysicalQuantity mass = args[1]; // mass
            // The same law solved for the axis, a = ∛(G M T² / 4π²); with M = 1.99e30 and T =
            // 3.156e7 it returns about 1.496e11, undoing MassFormula.
            final PhysicalQuantity base = PhysicsConstants.GRAVITATIONAL_CONSTANT.multiply(mass.multiply(period.pow(2)));
            final PhysicalQuantity divisor = PhysicalQuantity.of(4 * Math.pow(Math.PI, 2));
            return base.divide(divisor).powFraction(1, 3);
        }
    }

    public static final OrbitType PERIOD = OrbitType.create(
            ViewIds.resId283,
            StringRes.LABEL_PERIOD,
            ViewIds.resId195,
            ViewIds.resId21,
            new PeriodFormula(),
            DisplayUnitPicker.PERIOD,
            UnitOption.PERIOD_UNITS,
            4
    );

    /**
     * Expects distance then mass, matching firstOrder2's SEMI_MAJOR_AXIS then MASS.
     */
    private static class PeriodFormula implements OrbitFormula {
        public PhysicalQuantity compute(final PhysicalQuantity... args) {
            final PhysicalQuantity distance = args[0]; // Distance between objects
            final PhysicalQuantity mass = args[1]; // Mass
            final PhysicalQuantity multiplier = PhysicalQuantity.of(2 * Math.PI);
            // T = 2π √(d³ / (G M)); the square root applies to the quotient only, and 2π
            // multiplies afterwards.
            return multiplier.multiply(distance.pow(3)
                    .divide(PhysicsConstants.GRAVITATIONAL_CONSTANT.multiply(mass))
                    .powFraction(1, 2));
        }
    }

    public static final OrbitType RATIO = OrbitType.create(
            ViewIds.resId269,
            StringRes.LABEL_MASS,
            ViewIds.resId181,
            ViewIds.resId7,
            new RatioFormula(),
            DisplayUnitPicker.RATIO,
            UnitOption.RATIO_UNITS,
            1
    );

    private static class RatioFormula implements OrbitFormula {
        public PhysicalQuantity compute(final PhysicalQuantity... args) {
            final PhysicalQuantity distance = args[0];
            final PhysicalQuantity period = args[1];
            // Computes 2 × args[0] / args[1]²; for 10 and 2 that is 20 / 4 = 5.
            return PhysicalQuantity.of(2)
                    .multiply(distance)
                    .divide(period.pow(2));
        }
    }

    public static final OrbitType KINETIC_ENERGY = OrbitType.create(
            ViewIds.resId276,
            StringRes.LABEL_KINETIC_ENERGY,
            ViewIds.resId188,
            ViewIds.resId14,
            new KineticEnergyFormula(),
            DisplayUnitPicker.KINETIC_ENERGY,
            UnitOption.KINETIC_ENERGY_UNITS,
            0
    );

    private static class KineticEnergyFormula implements OrbitFormula {
        public PhysicalQuantity compute(final PhysicalQuantity... args) {
            final PhysicalQuantity mass = args[0];
            final PhysicalQuantity angularFrequency = args[1];
            // Computes ½ × args[0] × args[1]²; for 2 and 3 that is 0.5 × 2 × 9 = 9.
            return  PhysicalQuantity.of(0.5)
                    .multiply(mass)
                    .multiply(angularFrequency.pow(2));
        }
    }

    public static final OrbitType SQRT_RATIO = OrbitType.create(
            ViewIds.resId283,
            StringRes.LABEL_SQRT_RATIO,
            ViewIds.resId195,
            ViewIds.resId21,
            new SqrtRatioFormula(),
            DisplayUnitPicker.SQRT_RATIO,
            UnitOption.SQRT_RATIO_UNITS,
            0
    );

    private static class SqrtRatioFormula implements OrbitFormula {
        public PhysicalQuantity compute(final PhysicalQuantity... args) {
            final PhysicalQuantity distance = args[0]; // Distance between objects
            final PhysicalQuantity mass = args[1]; // Mass
            // Computes √(2 × args[1] / args[0]), so the divisor comes first in args; for distance
            // 4 and mass 8 it gives √4 = 2.
            return PhysicalQuantity.of(2)
                    .multiply(mass)
                    .divide(distance)
                    .powFraction(1, 2);
        }
    }

    public static final OrbitType SURFACE_AREA = OrbitType.create(
            ViewIds.resId269,
            StringRes.LABEL_SURFACE_AREA,
            ViewIds.resId181,
            ViewIds.resId7,
            new SurfaceAreaFormula(),
            DisplayUnitPicker.SURFACE_AREA,
            UnitOption.SURFACE_AREA_UNITS,
            3
    );

    private static class SurfaceAreaFormula implements OrbitFormula {
        public PhysicalQuantity compute(final PhysicalQuantity... args) {
            final PhysicalQuantity width = args[0];
            final PhysicalQuantity height = args[1];
            final PhysicalQuantity multiplier = PhysicalQuantity.of(4 * Math.PI);
            // Computes 4π × args[0]² × args[1]; for 1 and 1 that is about 12.566.
            return multiplier.multiply(width.pow(2)).multiply(height);
        }
    }

    public static final OrbitType RADIUS = OrbitType.create(
            ViewIds.resId276,
            StringRes.LABEL_RADIUS,
            ViewIds.resId188,
            ViewIds.resId14,
            new RadiusFormula(),
            DisplayUnitPicker.RADIUS,
            UnitOption.RADIUS_UNITS,
            2
    );

    private static class RadiusFormula implements OrbitFormula {
        public PhysicalQuantity compute(final PhysicalQuantity... args) {
            final PhysicalQuantity surfaceArea = args[0];
            final PhysicalQuantity volume = args[1];
            final PhysicalQuantity multiplier = PhysicalQuantity.of(4 * Math.PI);
            // Computes √(args[0] / (4π × args[1])); for 36π and 1 the quotient is 9 and the result
            // 3.
            final PhysicalQuantity divisor = multiplier.multiply(volume);
            return surfaceArea.divide(divisor).powFraction(1, 2);
        }
    }

    public static final OrbitType DENSITY = OrbitType.create(
            ViewIds.resId283,
            StringRes.LABEL_DENSITY,
            ViewIds.resId195,
            ViewIds.resId21,
            new DensityFormula(),
            DisplayUnitPicker.DENSITY,
            UnitOption.DENSITY_UNITS,
            1
    );

    private static class DensityFormula implements OrbitFormula {
        public PhysicalQuantity compute(final PhysicalQuantity... args) {
            final PhysicalQuantity mass = args[0];
            final PhysicalQuantity radius = args[1];
            final PhysicalQuantity multiplier = PhysicalQuantity.of(4 * Math.PI);
            // Computes args[0] / (4π × args[1]²); for 8π and 1 that is 2.
            final PhysicalQuantity divisor = multiplier.multiply(radius.pow(2));
            return mass.divide(divisor);
        }
    }
}
