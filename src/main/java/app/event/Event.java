/*
 * Turns an event's type, detail, dates and remainingDays into an EventDisplay of localized texts
 * and colors, and makes shallow copies through clone. toDisplay picks string resources per
 * EventType and formats dates with a formatter built for that call. Any exception inside the
 * switch, such as a null type or a null detail for an eclipse, is caught and produces an error
 * display instead. A type with no case, like GlobalAuroraAlerts, returns a display whose texts are
 * null and whose colors are 0.
 */
package app.event;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import app.ui.DrawableIds;
import app.ui.StringRes;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Event implements Cloneable , Serializable {
    public EventType type;
    public Date date;
    /**
     * Starts as true for every new event; toDisplay never reads it.
     */
    public Boolean notify=true;
    /**
     * For LunarEclipse it must be Total, Partial or Penumbral to get a subtitle; any other value
     * leaves the subtitle null, and null falls through to the error display. For MeteorShower it
     * is the first format argument.
     */
    public String detail;
    /**
     * Read only by the MeteorShower case, as the first date of the range.
     */
    public Date startDate;
    public Date endDate;
    /**
     * Inserted into most descriptions and into the error display; starts empty rather than null.
     */
    public String remainingDays="";

    public EventDisplay toDisplay( Context context) {
        // Spells out the month name, with a two-digit day and a four-digit year, in the default
        // locale; it is built per call, so no formatter instance is shared between calls.
        DateFormat df = new SimpleDateFormat("MMMM dd, yyyy");

        EventDisplay d = new EventDisplay();
        try {
            switch (type) {
                case FullMoon:
                    // A non-empty detail only selects the detail variant of the texts; the detail
                    // string itself is not inserted.
                    if (detail != null && !detail.isEmpty()) {
                        d.title = context.getString(StringRes.fullMoonDetailTitle);
                        d.subtitle = context.getString(StringRes.fullMoonDetailSubtitle);
                        // The resource needs two placeholders: remaining days first, then the
                        // formatted date.
                        d.description = String.format(context.getString(StringRes.fullMoonDetailText), remainingDays, df.format(date));
                    } else {
                        d.title = context.getString(StringRes.fullMoonTitle);
                        d.subtitle = context.getString(StringRes.fullMoonSubtitle);
                        d.description = String.format(context.getString(StringRes.fullMoonText), remainingDays, df.format(date));
                    }
                    d.startColor = DrawableIds.fullMoonStartColor;
                    d.endColor = DrawableIds.fullMoonEndColor;
                    break;
                case LunarEclipse: {
                    d.title = context.getString(StringRes.lunarEclipseTitle);
                    switch (detail) {
                        case "Total":
                            d.subtitle = context.getString(StringRes.lunarEclipseTotal);
                            break;
                        case "Partial":
                            d.subtitle = context.getString(StringRes.lunarEclipsePartial);
                            break;
                        case "Penumbral":
                            d.subtitle = context.getString(StringRes.lunarEclipsePenumbral);
                            break;
                    }
                    // Takes three arguments in order: the lowercased detail, the remaining days
                    // and the date. It runs even when detail matched none of the subtitle cases.
                    d.description = String.format(context.getString(StringRes.lunarEclipseText), detail.toLowerCase(), remainingDays, df.format(date));
                    d.startColor = DrawableIds.lunarEclipseStartColor;
                    d.endColor = DrawableIds.lunarEclipseEndColor;
                    break;
                }
                case MeteorShower:
                    d.title = context.getString(StringRes.meteorShowerTitle);
                    // No subtitle is set for meteor showers; the resource takes detail, start, end
                    // and date in that order.
                    d.description = String.format(context.getString(StringRes.meteorShowerText), detail, df.format(startDate), df.format(endDate), df.format(date));
                    d.startColor = DrawableIds.meteorShowerStartColor;
                    d.endColor = DrawableIds.meteorShowerEndColor;
                    break;
                case About: {
                    String version = "";
                    try {
                        // If the package lookup fails, version stays empty and the subtitle shows
                        // no version.
                        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        version = pInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    d.title = context.getString(StringRes.aboutTitle);
                    try {
                        d.subtitle = String.format(context.getString(StringRes.aboutVersion), version);
                    } catch (Exception ex) {
                        // Reached only when the format call throws. The raw resource loses its
                        // last three characters and the version is appended in their place.
                        String s = context.getString(StringRes.aboutVersion);
                        d.subtitle = s.substring(0, s.length() - 3) + version;
                    }
                    d.description = context.getString(StringRes.aboutText);
                    d.startColor = d.endColor = DrawableIds.defaultColor;
                    break;
                }

            }
        } catch (Exception ex) {
            // endColor is not reset here, so it keeps any value set before the exception, or 0.
            Log.d("OTHERVE", "Error:" + ex.getMessage());
            d.title = "Event-Error";
            d.subtitle = "EventType:" + type;
            d.description = "Remaining Day:" + remainingDays;
            d.startColor = DrawableIds.defaultColor;
        }

        return d;
    }

    /**
     * Shallow copy: the Date fields are shared with the original, so changing a Date in place
     * shows up in both events.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Handle the exception if cloning is not supported
            return null;
        }
    }
}
