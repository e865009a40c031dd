/*
 * Lets a TabLayoutMediator label each tab by passing the tab, its position and the aurora activity
 * given at construction to a static method of that activity.
 */
package app.ui;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.pa.nightskyapps.SimpleAuroraActivityT;

/** Public relay for simple aurora tab strategy. */
public final class SimpleAuroraTabStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public final SimpleAuroraActivityT host;

    public SimpleAuroraTabStrategy(SimpleAuroraActivityT host) {
        this.host = host;
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        SimpleAuroraActivityT.applyTabText(host, tab, position);
    }
}
