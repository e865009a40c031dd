package app.event;

/**
 * The light-pollution tiles' version.json, as Gson reads it.
 */
public class VersionInfo {
    /**
     * Gson sets it from the JSON key version; a missing key leaves 0.
     */
    public int version;
}
