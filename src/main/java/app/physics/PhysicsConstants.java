package app.physics;

/**
 * Shared constants, each carrying SI base-unit exponents so unit checks can follow them through
 * PhysicalQuantity arithmetic.
 */
public abstract class PhysicsConstants {
    public static final PhysicalQuantity LUMINOSITY = PhysicalQuantity.of(
            3.839E26,
            UnitProduct.of(
                    // Power
                    UnitPower.of(MassUnit.KG),
                    UnitPower.of(LengthUnit.M, 2),
                    UnitPower.of(TimeUnit.S, -3))
    );

    /**
     * m³ kg⁻¹ s⁻² is the SI base-unit form of N·m²/kg².
     */
    public static final PhysicalQuantity GRAVITATIONAL_CONSTANT = PhysicalQuantity.of(
            6.67e-11,
            UnitProduct.of(
                    // Newtons * meters squared / kilograms squared, or N / (kg ^ 2 / m ^ 2)
                    UnitPower.of(LengthUnit.M, 3),
                    UnitPower.of(MassUnit.KG, -1),
                    UnitPower.of(TimeUnit.S, -2))
    );

    /**
     * W/m² reduces to kg·s⁻³ in base units, so no length term appears.
     */
    public static final PhysicalQuantity SOLAR_CONSTANT = PhysicalQuantity.of(
            1365d,
            UnitProduct.of(
                    // Energy or power received from sunshine, in Watts per square meter
                    UnitPower.of(MassUnit.KG),
                    UnitPower.of(TimeUnit.S, -3))
    );

    /**
     * One turn of the Earth against the stars, which star trails follow.
     */
    public static final PhysicalQuantity SIDEREAL_DAY = PhysicalQuantity.of(
            86164.09,
            UnitProduct.of(UnitPower.of(TimeUnit.S))
    );
}
