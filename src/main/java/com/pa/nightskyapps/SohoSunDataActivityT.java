/*
 * Shows two solar image fragments in a swipeable pager with tabs, under a themed toolbar. onCreate
 * inflates the shared tabbed layout, sets up the toolbar and then builds the pager. The adapter
 * gives page 0 a SohoImagesFragment and page 1 a SohoGifFragment. A SohoSunTabStrategy attached
 * through TabLayoutMediator names the tabs, reaching the private setTabText through the static
 * applyTabText, which chooses between two sun label strings by position.
 */
package com.pa.nightskyapps;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.aurora.SohoGifFragment;
import app.aurora.SohoImagesFragment;
import app.ui.LayoutIds;
import app.ui.SohoSunTabStrategy;
import app.ui.StringRes;
import app.ui.ThemedActivity;
import app.ui.ViewIds;

public class SohoSunDataActivityT extends ThemedActivity {

    // Static entry point to the private tab title helper
    public static void applyTabText(SohoSunDataActivityT activity, TabLayout.Tab tab, int position) {
        activity.setTabText(tab, position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be in place before the toolbar, pager and tab lookups, since
        // findViewById only finds views already inflated.
        setContentView(LayoutIds.tabbedLayout);

        setupToolbar(findViewById(ViewIds.toolbar));

        setupViewPager();
    }

    private void setupViewPager() {
        ViewPager2 viewPager = findViewById(ViewIds.viewPager);

        // Set the Adapter
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // Page 0 is the image list fragment and every other page, here only page 1, is the
                // animated fragment, so the order of tabs follows this test.
                return position == 0
                        ? SohoImagesFragment.newInstance()
                        : SohoGifFragment.newInstance();
            }

            @Override
            public int getItemCount() {
                return 2; // Total number of tabs
            }
        });

        TabLayout tabLayout = findViewById(ViewIds.tabLayout);

        // All three listener methods are empty, so selecting a tab only moves the pager through
        // the mediator link.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Link the TabLayout and the ViewPager2 together
        new TabLayoutMediator(tabLayout, viewPager, new SohoSunTabStrategy(SohoSunDataActivityT.this)).attach();
    }

    // Helper method to set tab text
    private void setTabText(TabLayout.Tab tab, int position) {
        // The label is chosen by the same position test as the adapter, so tab 0 always names the
        // image page and tab 1 the animated one.
        String title = position == 0 ? getResources().getString(StringRes.sunTabLabelOne) : getResources().getString(StringRes.sunTabLabelTwo);
        tab.setText(title);
    }
}
