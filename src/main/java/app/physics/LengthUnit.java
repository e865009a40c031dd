package app.physics;

/**
 * The SI base unit of length, the metre.
 */
public enum LengthUnit {
    M
}
