/*
 * Wraps one ascending unit list from UnitOption per quantity; apply hands back the one-unit
 * quantity of the chosen unit, not a converted value, so the caller scales the result by it.
 */
package app.physics;

/**
 * Picks the unit a result is shown in: the largest of the quantity's units that the result
 * reaches, else the smallest.
 */
public class DisplayUnitPicker {
    public static final DisplayUnitPicker MASS = new DisplayUnitPicker(UnitOption.MASS_UNITS);
    public static final DisplayUnitPicker SEMI_MAJOR_AXIS = new DisplayUnitPicker(UnitOption.SEMI_MAJOR_AXIS_UNITS);
    public static final DisplayUnitPicker PERIOD = new DisplayUnitPicker(UnitOption.PERIOD_UNITS);
    public static final DisplayUnitPicker RATIO = new DisplayUnitPicker(UnitOption.RATIO_UNITS);
    public static final DisplayUnitPicker KINETIC_ENERGY = new DisplayUnitPicker(UnitOption.KINETIC_ENERGY_UNITS);
    public static final DisplayUnitPicker SQRT_RATIO = new DisplayUnitPicker(UnitOption.SQRT_RATIO_UNITS);
    public static final DisplayUnitPicker DENSITY = new DisplayUnitPicker(UnitOption.DENSITY_UNITS);
    public static final DisplayUnitPicker SURFACE_AREA = new DisplayUnitPicker(UnitOption.SURFACE_AREA_UNITS);
    public static final DisplayUnitPicker RADIUS = new DisplayUnitPicker(UnitOption.RADIUS_UNITS);

    private final UnitOption[] units;

    private DisplayUnitPicker(final UnitOption[] units) {
        this.units = units;
    }

    /**
     * Later matches overwrite earlier ones, so units must run smallest first. For PERIOD, 7200 s
     * reaches s, min and h but not days, giving h; 0.5 s reaches none and keeps s. The sign is
     * ignored, and an empty array makes units[0] throw.
     */
    public PhysicalQuantity apply(final PhysicalQuantity result) {
        PhysicalQuantity unit = this.units[0].quantity();
        for (UnitOption option : this.units) {
            if (Math.abs(result.value()) >= option.quantity().value()) {
                unit = option.quantity();
            }
        }
        return unit;
    }
}
