package app.physics;

/**
 * The SI base unit of mass, the kilogram.
 */
public enum MassUnit {
    KG
}
