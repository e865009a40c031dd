/*
 * Lets a TabLayoutMediator label each tab by passing the tab, its position and the SOHO sun
 * activity given at construction to a static method on that activity.
 */
package app.ui;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.pa.nightskyapps.SohoSunDataActivityT;

/** Public relay for SOHO sun tab strategy. */
public final class SohoSunTabStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public final SohoSunDataActivityT host;

    public SohoSunTabStrategy(SohoSunDataActivityT host) {
        this.host = host;
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        SohoSunDataActivityT.applyTabText(host, tab, position);
    }
}
