/*
 * Kinds of event; Event.toDisplay has a case for each one except GlobalAuroraAlerts.
 */
package app.event;

public enum EventType {
    LunarEclipse,
    MeteorShower,
    FullMoon,
    GlobalAuroraAlerts,
    About
}
