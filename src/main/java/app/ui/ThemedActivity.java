/*
 * Applies one of six theme variants in onCreate. It matches a string theme attribute against two
 * groups of three labels and picks within the matched group by the application's theme mode, 0, 1
 * or 2. onResume resolves the attribute again and recreates the activity when the string differs
 * from the label the current mode selects in that group. It also offers helpers for system bar
 * padding, toolbar setup and a mode-based accent color.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pa.nightskyapps.NightSkyApplication;

import java.util.Objects;

/**
 * Base activity that picks a theme variant in `onCreate()` from the theme attribute
 * and the application's current theme mode.
 */
public abstract class ThemedActivity extends AppCompatActivity {
    /**
     * Public entry point that lets WindowInsetsListener reach the private applyWindowPadding.
     */
    public static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        return applyWindowPadding(view, windowInsets);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        TypedValue themeValue = resolveThemeAttr();
        // A null string means the attribute is missing or is not a string, and the theme is left
        // as it is.
        if(themeValue.string!=null)
        {
            // Any of the three labels in this group leads to the same three variants, so only the
            // current mode decides which one is applied.
            if(getString(StringRes.resId212).contentEquals(themeValue.string)||getString(StringRes.resId196).contentEquals(themeValue.string)||getString(StringRes.resId204).contentEquals(themeValue.string))
            {
                // A mode other than 0, 1 or 2 sets no theme and keeps the current one.
                if(NightSkyApplication.getThemeMode()==0){
                    Log.e("IAMBASEMTP","THEME_STANDARD:1");
                    setTheme(ThemeResources.resId6);
                }
                else if(NightSkyApplication.getThemeMode()==1){
                    Log.e("IAMBASEMTP","THEME_AMOLED:1");
                    setTheme(ThemeResources.resId1);
                }
                else if(NightSkyApplication.getThemeMode()==2){
                    Log.e("IAMBASEMTP","THEME_NIGHT:1");
                    setTheme(ThemeResources.resId4);
                }
            }
            else if(getString(StringRes.resId216).contentEquals(themeValue.string)||getString(StringRes.resId200).contentEquals(themeValue.string)||getString(StringRes.resId208).contentEquals(themeValue.string))
            {
                if(NightSkyApplication.getThemeMode()==0){
                    Log.e("IAMBASEMTP","THEME_STANDARD:2");
                    setTheme(ThemeResources.resId7);
                }
                else if(NightSkyApplication.getThemeMode()==1){
                    Log.e("IAMBASEMTP","THEME_AMOLED:2");
                    setTheme(ThemeResources.resId2);
                }
                else if(NightSkyApplication.getThemeMode()==2){
                    Log.e("IAMBASEMTP","THEME_NIGHT:2");
                    setTheme(ThemeResources.resId5);
                }
            }
        }

    }

    /**
     * Recreates the activity when the theme label resolved from the current theme is not
     * the label that matches the application's current theme mode.
     */
    @Override
    protected void onResume() {
        super.onResume();

        TypedValue currentValue = resolveThemeAttr();
        if (currentValue.string != null) {
            // Example: the attribute string equals resId212's text and the mode has since changed
            // from 0 to 1. The label returned is resId196's text, the strings differ, and the
            // activity is recreated so that onCreate applies ThemeResources.resId1.
            CharSequence activeLabel = currentThemeName();
            // Compares the label text, so an unchanged theme does not recreate the activity.
            if (!TextUtils.equals(currentValue.string, activeLabel)) {
                recreate();
            }
        }
    }

    /** Resolves the label for whichever theme is currently active. Returns null if unknown. */
    private String currentThemeName() {
        TypedValue value = resolveThemeAttr();

        if (value.string == null) return null;

        // Group membership is decided by the attribute string, and the returned label is the group
        // member at the current mode's position.
        if ((getString(StringRes.resId212).contentEquals(value.string)) ||
                (getString(StringRes.resId196).contentEquals(value.string)) ||
                (getString(StringRes.resId204).contentEquals(value.string))) {

            if (NightSkyApplication.getThemeMode() == 0) return getString(StringRes.resId212);
            if (NightSkyApplication.getThemeMode() == 1) return getString(StringRes.resId196);
            if (NightSkyApplication.getThemeMode() == 2) return getString(StringRes.resId204);
        }

        else if ((getString(StringRes.resId216).contentEquals(value.string)) ||
                (getString(StringRes.resId200).contentEquals(value.string)) ||
                (getString(StringRes.resId208).contentEquals(value.string))) {
            if (NightSkyApplication.getThemeMode() == 0) return getString(StringRes.resId216);
            if (NightSkyApplication.getThemeMode() == 1) return getString(StringRes.resId200);
            if (NightSkyApplication.getThemeMode() == 2) return getString(StringRes.resId208);
        }

        // Reached when the string is in neither group or the mode is outside 0 to 2.
        return null;
    }

    /** Resolves the theme attribute on the currently active theme. */
    private TypedValue resolveThemeAttr() {
        TypedValue value = new TypedValue();
        // With resolveRefs set to true, references are followed to the final value. If the
        // attribute is not found, the new TypedValue keeps a null string.
        getTheme().resolveAttribute(AttrIds.resId1, value, true);
        return value;
    }

    private static WindowInsetsCompat applyWindowPadding(View view, WindowInsetsCompat windowInsets) {
        Insets barInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Overwrites any padding the view already had with the left, top, right and bottom system
        // bar sizes.
        view.setPadding(barInsets.left, barInsets.top, barInsets.right, barInsets.bottom);
        // Returns the insets unconsumed, so child views still receive them.
        return windowInsets;
    }

    /** Pads the given view by the system bar insets. */
    protected void setWindowInsetListener(View target) {
        ViewCompat.setOnApplyWindowInsetsListener(target, new WindowInsetsListener());
    }

    /** Replaces the default action bar with the provided toolbar. */
    protected void setupToolbar(Toolbar toolbar) {
        // A null toolbar leaves the default action bar untouched.
        if (toolbar == null) return;

        setSupportActionBar(toolbar);
        // Throws NullPointerException if no action bar exists after setSupportActionBar, and the
        // next line relies on this check having passed.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /** Returns the accent color resource for the current theme mode, or null if unknown. */
    protected Integer getThemeAccent() {
        // Returns a boxed Integer so that null can signal an unknown mode, and callers that unbox
        // it must handle null.
        if (NightSkyApplication.getThemeMode() == 0)
            return ColorIds.resId11;
        // Modes 1 and 2 share the same accent color.
        if (NightSkyApplication.getThemeMode() == 1)
            return ColorIds.resId8;
        if (NightSkyApplication.getThemeMode() == 2)
            return ColorIds.resId8;
        return null;
    }
}
