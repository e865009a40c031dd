package app.physics;

/**
 * A unit a row's value is entered or shown in: its label and its size in SI base units. Each
 * VARIABLE_n lists the units of one quantity from the smallest up, for RequestQueues.
 */
public class OrbitVariable {
    private static final UnitProduct KILOGRAM = UnitProduct.of(UnitPower.of(MassUnit.KG));
    private static final UnitProduct METRE = UnitProduct.of(UnitPower.of(LengthUnit.M));
    private static final UnitProduct SECOND = UnitProduct.of(UnitPower.of(TimeUnit.S));
    private static final UnitProduct SQUARE_METRE = UnitProduct.of(UnitPower.of(LengthUnit.M, 2));
    private static final UnitProduct JOULE = UnitProduct.of(
            UnitPower.of(MassUnit.KG), UnitPower.of(LengthUnit.M, 2), UnitPower.of(TimeUnit.S, -2));
    private static final UnitProduct METRE_PER_SECOND = UnitProduct.of(
            UnitPower.of(LengthUnit.M), UnitPower.of(TimeUnit.S, -1));
    private static final UnitProduct KILOGRAM_PER_CUBIC_METRE = UnitProduct.of(
            UnitPower.of(MassUnit.KG), UnitPower.of(LengthUnit.M, -3));

    public static final OrbitVariable KILOMETRE = new OrbitVariable("km", 1e3, METRE);
    public static final OrbitVariable ASTRONOMICAL_UNIT = new OrbitVariable("AU", 1.495978707e11, METRE);
    public static final OrbitVariable MINUTE = new OrbitVariable("min", 60, SECOND);

    public static final OrbitVariable[] VARIABLE_1 = {
            new OrbitVariable("kg", 1, KILOGRAM),
            new OrbitVariable("Earth masses", 5.972e24, KILOGRAM),
            new OrbitVariable("Solar masses", 1.989e30, KILOGRAM)};
    public static final OrbitVariable[] VARIABLE_2 = {KILOMETRE, ASTRONOMICAL_UNIT};
    public static final OrbitVariable[] VARIABLE_3 = {
            new OrbitVariable("s", 1, SECOND),
            MINUTE,
            new OrbitVariable("h", 3600, SECOND),
            new OrbitVariable("days", 86400, SECOND),
            new OrbitVariable("years", 31557600, SECOND)};
    public static final OrbitVariable[] VARIABLE_4 = {
            new OrbitVariable("g", 1e-3, KILOGRAM),
            new OrbitVariable("kg", 1, KILOGRAM)};
    public static final OrbitVariable[] VARIABLE_5 = {
            new OrbitVariable("J", 1, JOULE),
            new OrbitVariable("kJ", 1e3, JOULE)};
    public static final OrbitVariable[] VARIABLE_6 = {
            new OrbitVariable("m/s", 1, METRE_PER_SECOND),
            new OrbitVariable("km/s", 1e3, METRE_PER_SECOND)};
    public static final OrbitVariable[] VARIABLE_7 = {
            new OrbitVariable("mm²", 1e-6, SQUARE_METRE),
            new OrbitVariable("cm²", 1e-4, SQUARE_METRE),
            new OrbitVariable("m²", 1, SQUARE_METRE),
            new OrbitVariable("km²", 1e6, SQUARE_METRE)};
    public static final OrbitVariable[] VARIABLE_8 = {
            new OrbitVariable("cm", 1e-2, METRE),
            new OrbitVariable("m", 1, METRE),
            KILOMETRE};
    public static final OrbitVariable[] VARIABLE_9 = {
            new OrbitVariable("kg/m³", 1, KILOGRAM_PER_CUBIC_METRE),
            new OrbitVariable("g/cm³", 1e3, KILOGRAM_PER_CUBIC_METRE)};

    private final String label;
    private final PhysicalQuantity handler;

    private OrbitVariable(final String label, final double size, final UnitProduct units) {
        this.label = label;
        this.handler = PhysicalQuantity.of(size, units);
    }

    /** One of this unit, in SI base units. */
    public PhysicalQuantity handler() {
        return this.handler;
    }

    /** The label the unit spinners show. */
    @Override
    public String toString() {
        return this.label;
    }
}
