package app.ui;

import com.pa.nightskyapps.R;

/** Resource id constants for XML resources. */
public abstract class XmlRes {
    /**
     * Read from R.xml once, when this class is first used.
     */
    public static int issTrackerPreferences = R.xml.iss_tracker_preferences;
}
