package app.ui;

import com.pa.nightskyapps.R;

/**
 * Each value is the decimal form of the hex suffix in its name, for example 0x7f060004 =
 * 2131099652. The fields are static but not final, so any code can reassign them at runtime.
 */
public abstract class ColorIds {
    public static int color7f060004 = 2131099652;
    public static int color7f060024 = 2131099684;
    public static int color7f060025 = 2131099685;
    public static int color7f060026 = 2131099686;
    public static int color7f060027 = 2131099687;
    public static int color7f060028 = 2131099688;
    public static int color7f060029 = 2131099689;
    public static int color7f060037 = 2131099703;
    public static int color7f060042 = 2131099714;
    public static int color7f060046 = 2131099718;
    public static int color7f060048 = 2131099720;
    public static int color7f060049 = 2131099721;
    public static int color7f060057 = 2131099735;
    /**
     * This entry breaks the run of nearby numbers; check it against its name like the rest.
     */
    public static int color7f060361 = 2131100513;
    public static int resId8 = R.color.night_accent;
    public static int resId11 = R.color.standard_accent;
    public static int introBackground = R.color.introBackground;
    public static int introButtons = R.color.introButtons;
    public static int notification_color = R.color.notification_color;
    public static int event_color = R.color.event_color;
    public static int inactive = R.color.inactive;
    public static int highlight = R.color.standard_accent;
    public static int primary = R.color.standard_primary;
    public static int toggleHiddenTint = R.color.inactive;
    public static int toggleVisibleTint = R.color.standard_accent;
    public static int MOON_FILL = R.color.moon_fill;
    public static int MOON_OUTLINE = R.color.moon_outline;
}
