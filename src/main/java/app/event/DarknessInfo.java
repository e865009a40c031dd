package app.event;

/**
 * Cached twilight times of a location, in UTC ms: twilightStart is the evening end of
 * astronomical twilight, twilightEnd the next morning's begin. darknessTime 0 marks a failed fetch.
 */
public class DarknessInfo {
    /**
     * Identity and position are final; only the times and the error change when the entry is
     * refreshed.
     */
    private final int locId;
    private final double latitude;
    private final double longitude;
    private long twilightStart;
    private long twilightEnd;
    private long darknessTime;
    private String darknessError;

    public DarknessInfo(int locId, double latitude, double longitude, long twilightStart, long twilightEnd,
                        long darknessTime, String darknessError) {
        this.locId = locId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.twilightStart = twilightStart;
        this.twilightEnd = twilightEnd;
        this.darknessTime = darknessTime;
        this.darknessError = darknessError;
    }

    /**
     * Starts with all times 0 and an empty error, so a new entry reads as a failed fetch until
     * darknessTime is set.
     */
    public DarknessInfo(int locId, double latitude, double longitude) {
        this(locId, latitude, longitude, 0L, 0L, 0L, "");
    }

    public int getLocId() {
        return locId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getTwilightStart() {
        return twilightStart;
    }

    /**
     * By the class comment, twilightEnd falls on the next morning, so it should be later than this
     * value.
     */
    public void setTwilightStart(long twilightStart) {
        this.twilightStart = twilightStart;
    }

    public long getTwilightEnd() {
        return twilightEnd;
    }

    public void setTwilightEnd(long twilightEnd) {
        this.twilightEnd = twilightEnd;
    }

    public long getDarknessTime() {
        return darknessTime;
    }

    /**
     * Any nonzero value makes the entry count as fetched under the class comment's rule.
     */
    public void setDarknessTime(long darknessTime) {
        this.darknessTime = darknessTime;
    }

    public String getDarknessError() {
        return darknessError;
    }

    public void setDarknessError(String darknessError) {
        this.darknessError = darknessError;
    }
}
