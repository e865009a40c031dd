package app.event;

/**
 * The light-pollution tiles' version.json, as Gson reads it; its caller only checks that it came.
 */
public class VersionInfo {
}
