package app.event;

/**
 * Premium products and the features they unlock, as BillingManager and the premium checks name them.
 */
public enum ProductId {
    ProUpgrade,
    ProUpgrade2,
    Widgets,
    CloudCoverOverlay,
    AuroraOverlay,
    AuroraAlerts,
    /**
     * Spelled as referenced elsewhere; renaming changes its name() and any lookup by name.
     */
    MeterorShowerAlerts,
    SaveLocations,
    TemperatureSettings
}
