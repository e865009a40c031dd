package app.ui;

import com.pa.nightskyapps.R;

/**
 * Each value is the decimal form of the hex suffix in its name. For example, 0x7f08007f =
 * 2131230847 and 0x7f08024a = 2131231306. The fields are not final, so a write anywhere changes
 * every later lookup. Consecutive suffixes, such as the run from 7f0801c8 to 7f0801cf, map to
 * consecutive values.
 */
public abstract class DrawableIds {
    public static int drawable7f08007f = 2131230847;
    public static int drawable7f08008c = 2131230860;
    public static int drawable7f0800a3 = 2131230883;
    public static int drawable7f0800c8 = 2131230920;
    public static int drawable7f0800c9 = 2131230921;
    public static int drawable7f0800cc = 2131230924;
    public static int drawable7f080111 = 2131230993;
    public static int drawable7f080112 = 2131230994;
    public static int drawable7f08011e = 2131231006;
    public static int drawable7f0801b7 = 2131231159;
    public static int drawable7f0801c8 = 2131231176;
    public static int drawable7f0801c9 = 2131231177;
    public static int drawable7f0801ca = 2131231178;
    public static int drawable7f0801cb = 2131231179;
    public static int drawable7f0801cc = 2131231180;
    public static int drawable7f0801cd = 2131231181;
    public static int drawable7f0801ce = 2131231182;
    public static int drawable7f0801cf = 2131231183;
    public static int drawable7f0801f2 = 2131231218;
    public static int drawable7f0801f3 = 2131231219;
    public static int drawable7f0801f5 = 2131231221;
    public static int drawable7f08024a = 2131231306;
    public static int drawable7f080258 = 2131231320;
    public static int drawable7f080259 = 2131231321;
    public static int introSlideOne = R.drawable.intro_slide_one;
    public static int introSlideTwo = R.drawable.intro_slide_two;
    public static int introSlideThree = R.drawable.intro_slide_three;
    public static int fullMoonStartColor = R.drawable.event_full_moon;
    public static int fullMoonEndColor = R.drawable.ic_notify_full_moon;
    public static int lunarEclipseStartColor = R.drawable.event_lunar_eclipse;
    public static int lunarEclipseEndColor = R.drawable.ic_notify_lunar_eclipse;
    public static int meteorShowerStartColor = R.drawable.event_meteor_shower;
    public static int meteorShowerEndColor = R.drawable.ic_notify_meteor_shower;
    public static int defaultColor = R.drawable.event_default;
    public static int kp_alert_icon = R.drawable.kp_alert_icon;
    public static int imagePlaceholder = R.drawable.image_placeholder;
    public static int imageError = R.drawable.image_error;
    public static int calendarToday = R.drawable.calendar_today;
    public static int lunarEclipseIcon = R.drawable.event_lunar_eclipse;
    public static int meteorShowerIcon = R.drawable.event_meteor_shower;
    public static int superMoonIcon = R.drawable.event_full_moon;
    public static int placeholderImage = R.drawable.image_placeholder;
    public static int errorImage = R.drawable.image_error;
    public static int imageFallback = R.drawable.image_error;
    public static int eventIcon = R.drawable.event_default;
    public static int appIcon = R.drawable.app_icon;
    public static int toggleIcon = R.drawable.legend_toggle;
    public static int MOON = R.drawable.moon;
}
