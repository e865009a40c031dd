/*
 * Applies window insets by delegating to ThemedActivity, which pads the view by the system bar
 * insets and returns the insets unchanged.
 */
package app.ui;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/** Public relay for WindowInsetsCompat listener. */
public final class WindowInsetsListener implements OnApplyWindowInsetsListener {
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        return ThemedActivity.applyWindowInsets(view, windowInsets);
    }
}
