package app.event;

/**
 * How the map treats the selected place: General, or EditLocation where a long-press moves it.
 */
public enum LocationMode {
    /**
     * Default mode: a long-press does not move the selected place.
     */
    General,
    EditLocation
}
