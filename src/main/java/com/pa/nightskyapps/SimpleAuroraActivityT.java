/*
 * Shows two aurora fragments in a swipeable pager with tabs, under a themed toolbar. onCreate
 * inflates the shared tabbed layout, sets up the toolbar and then builds the pager. The pager's
 * adapter creates one AuroraFragment per page, passing true for page 0 and false for page 1. A
 * SimpleAuroraTabStrategy attached through TabLayoutMediator labels the tabs, and applyTabText
 * gives it a static route into the private setTabText, which picks one of two label strings by
 * position.
 */
package com.pa.nightskyapps;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.aurora.AuroraFragment;
import app.ui.LayoutIds;
import app.ui.SimpleAuroraTabStrategy;
import app.ui.StringRes;
import app.ui.ThemedActivity;
import app.ui.ViewIds;

public class SimpleAuroraActivityT extends ThemedActivity {

    // Static entry point to the private tab title helper
    public static void applyTabText(SimpleAuroraActivityT activity, TabLayout.Tab tab, int position) {
        activity.setTabText(tab, position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before the toolbar and pager lookups below, because
        // findViewById searches only the inflated layout.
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
                // Only position 0 builds the fragment with true; every other position, which with
                // a count of two means only position 1, builds it with false.
                return position == 0
                        ? AuroraFragment.newInstance(true)
                        : AuroraFragment.newInstance(false);
            }

            @Override
            public int getItemCount() {
                return 2; // Total number of tabs
            }
        });

        // The three selection callbacks below are empty, so tab changes are driven only by the
        // mediator's link to the pager.
        TabLayout tabLayout = findViewById(ViewIds.tabLayout);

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
        new TabLayoutMediator(tabLayout, viewPager, new SimpleAuroraTabStrategy(SimpleAuroraActivityT.this)).attach();
    }

    // Helper method to set tab text

    private void setTabText(TabLayout.Tab tab, int position) {
        // Position 0 gets the first label and any other position gets the second, which matches
        // the two pages the adapter reports.
        String title = position == 0 ? getResources().getString(StringRes.tabLabelOne) :
                getResources().getString(StringRes.tabLabelTwo);
        tab.setText(title);
    }
}
