package app.ui;

import com.pa.nightskyapps.R;

/** Resource id constants. */
public abstract class LayoutIds {
    /**
     * Ids are not in numeric order, and gaps between values are normal, so look constants up by
     * name rather than by position or neighbour.
     */
    public static int resId1 = 2131492942;
    public static int resId2 = 2131492959;
    public static int resId3 = 2131492960;
    public static int resId4 = 2131492961;
    public static int resId5 = 2131492963;
    public static int resId6 = 2131492965;
    public static int resId7 = 2131492966;
    public static int resId8 = 2131492968;
    public static int resId9 = 2131492969;
    public static int resId10 = 2131492973;
    public static int resId11 = 2131492975;
    public static int resId12 = 2131492976;
    public static int resId13 = 2131492977;
    public static int resId14 = 2131492978;
    public static int resId15 = 2131492979;
    public static int resId16 = 2131492985;
    public static int resId17 = 2131492986;
    public static int resId18 = 2131492987;
    public static int resId19 = 2131492988;
    public static int resId20 = 2131492989;
    public static int resId21 = 2131492990;
    public static int resId22 = 2131492991;
    public static int resId23 = 2131493074;
    public static int resId24 = 2131493075;
    public static int resId25 = 2131493076;
    public static int resId26 = 2131493077;
    public static int resId27 = 2131492892;
    public static int resId28 = 2131493080;
    public static int resId29 = 2131492893;
    public static int resId30 = 2131493097;
    public static int resId31 = 2131492894;
    public static int resId32 = 2131493098;
    public static int resId33 = 2131492895;
    public static int resId34 = 2131493099;
    public static int resId35 = 2131492896;
    public static int resId36 = 2131493106;
    public static int resId37 = 2131492897;
    public static int resId38 = 2131493107;
    public static int resId39 = 2131492898;
    public static int resId40 = 2131493108;
    public static int resId41 = 2131492899;
    public static int resId42 = 2131493109;
    public static int resId43 = 2131492900;
    public static int resId44 = 2131493110;
    public static int resId45 = 2131492901;
    public static int resId46 = 2131493111;
    public static int resId47 = 2131492904;
    public static int resId48 = 2131493112;
    public static int resId49 = 2131492905;
    public static int resId50 = 2131493113;
    public static int resId51 = 2131492907;
    public static int resId52 = 2131492908;
    public static int resId53 = 2131492910;
    public static int resId54 = 2131492911;
    public static int resId55 = 2131492912;
    public static int resId56 = 2131492913;
    public static int resId57 = 2131492914;
    public static int resId58 = 2131492915;
    public static int resId59 = 2131492916;
    public static int resId60 = 2131492917;
    public static int resId61 = 2131492918;
    public static int resId62 = 2131492922;
    public static int resId63 = 2131492923;
    public static int resId64 = 2131492936;
    public static int activity_gdpr = R.layout.activity_gdpr;
    public static int activity_maps = R.layout.activity_maps;
    public static int addressItem = R.layout.address_item;
    public static int layoutAstroPhysCalc = R.layout.activity_astro_phys_calc;
    public static int layoutDropdownItem = R.layout.item_dropdown;
    public static int layoutSelectedItem = R.layout.item_selected;
    public static int layoutOptionItem = R.layout.item_dropdown;
    public static int activity_eyepiece_details = R.layout.activity_eyepiece_details;
    public static int activity_eyepiece_calc = R.layout.activity_eyepiece_calc;
    public static int activity_calc_au = R.layout.activity_calc_au;
    public static int activity_star_trail = R.layout.activity_star_trail;
    public static int upgradeNowLayout = R.layout.upgrade_now;
    public static int upgradeDialogLayout = R.layout.upgrade_dialog;
    public static int upgradeItemLayout = R.layout.upgrade_item;
    public static int layoutPlayServicesCheck = R.layout.play_services_check;
    public static int backgroundEligibility = R.layout.background_eligibility;
}
