/*
 * Builds the SI unit products once, then each option as a label plus a PhysicalQuantity equal to
 * one of that unit, which DisplayUnitPicker compares results against. KILOMETRE, ASTRONOMICAL_UNIT
 * and MINUTE are single instances shared by more than one array.
 */
package app.physics;

/**
 * A unit a row's value is entered or shown in: its label and its size in SI base units. Each
 * ..._UNITS array lists the units of one quantity from the smallest up, for DisplayUnitPicker.
 */
public class UnitOption {
    private static final UnitProduct KILOGRAM = UnitProduct.of(UnitPower.of(MassUnit.KG));
    private static final UnitProduct METRE = UnitProduct.of(UnitPower.of(LengthUnit.M));
    private static final UnitProduct SECOND = UnitProduct.of(UnitPower.of(TimeUnit.S));
    private static final UnitProduct SQUARE_METRE = UnitProduct.of(UnitPower.of(LengthUnit.M, 2));
    /**
     * Joule as kg·m²·s⁻², the product a mass times a squared speed carries, so a kinetic energy
     * result and these options hold equal UnitProducts.
     */
    private static final UnitProduct JOULE = UnitProduct.of(
            UnitPower.of(MassUnit.KG), UnitPower.of(LengthUnit.M, 2), UnitPower.of(TimeUnit.S, -2));
    private static final UnitProduct METRE_PER_SECOND = UnitProduct.of(
            UnitPower.of(LengthUnit.M), UnitPower.of(TimeUnit.S, -1));
    private static final UnitProduct KILOGRAM_PER_CUBIC_METRE = UnitProduct.of(
            UnitPower.of(MassUnit.KG), UnitPower.of(LengthUnit.M, -3));

    public static final UnitOption KILOMETRE = new UnitOption("km", 1e3, METRE);
    public static final UnitOption ASTRONOMICAL_UNIT = new UnitOption("AU", 1.495978707e11, METRE);
    public static final UnitOption MINUTE = new UnitOption("min", 60, SECOND);

    /**
     * Each array must stay in ascending size, because DisplayUnitPicker keeps the last unit a
     * result reaches; a unit inserted out of order would let a smaller unit win.
     */
    public static final UnitOption[] MASS_UNITS = {
            new UnitOption("kg", 1, KILOGRAM),
            new UnitOption("Earth masses", 5.972e24, KILOGRAM),
            new UnitOption("Solar masses", 1.989e30, KILOGRAM)};
    public static final UnitOption[] SEMI_MAJOR_AXIS_UNITS = {KILOMETRE, ASTRONOMICAL_UNIT};
    /**
     * A year here is 365.25 days: 365.25 × 86400 = 31557600 s.
     */
    public static final UnitOption[] PERIOD_UNITS = {
            new UnitOption("s", 1, SECOND),
            MINUTE,
            new UnitOption("h", 3600, SECOND),
            new UnitOption("days", 86400, SECOND),
            new UnitOption("years", 31557600, SECOND)};
    public static final UnitOption[] RATIO_UNITS = {
            new UnitOption("g", 1e-3, KILOGRAM),
            new UnitOption("kg", 1, KILOGRAM)};
    public static final UnitOption[] KINETIC_ENERGY_UNITS = {
            new UnitOption("J", 1, JOULE),
            new UnitOption("kJ", 1e3, JOULE)};
    public static final UnitOption[] SQRT_RATIO_UNITS = {
            new UnitOption("m/s", 1, METRE_PER_SECOND),
            new UnitOption("km/s", 1e3, METRE_PER_SECOND)};
    public static final UnitOption[] SURFACE_AREA_UNITS = {
            new UnitOption("mm²", 1e-6, SQUARE_METRE),
            new UnitOption("cm²", 1e-4, SQUARE_METRE),
            new UnitOption("m²", 1, SQUARE_METRE),
            new UnitOption("km²", 1e6, SQUARE_METRE)};
    public static final UnitOption[] RADIUS_UNITS = {
            new UnitOption("cm", 1e-2, METRE),
            new UnitOption("m", 1, METRE),
            KILOMETRE};
    /**
     * One g/cm³ is 1000 kg/m³, since a gram is 1e-3 kg and a cubic centimetre is 1e-6 m³.
     */
    public static final UnitOption[] DENSITY_UNITS = {
            new UnitOption("kg/m³", 1, KILOGRAM_PER_CUBIC_METRE),
            new UnitOption("g/cm³", 1e3, KILOGRAM_PER_CUBIC_METRE)};

    private final String label;
    private final PhysicalQuantity quantity;

    private UnitOption(final String label, final double size, final UnitProduct units) {
        this.label = label;
        // Size and units are fixed at construction; the quantity is built once and quantity()
        // returns that same object.
        this.quantity = PhysicalQuantity.of(size, units);
    }

    /** One of this unit, in SI base units. */
    public PhysicalQuantity quantity() {
        return this.quantity;
    }

    /** The label the unit spinners show. */
    @Override
    public String toString() {
        return this.label;
    }
}
