package app.physics;

/**
 * The SI base unit of time, the second.
 */
public enum TimeUnit {
    S
}
