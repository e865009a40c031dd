/*
 * Sends play button clicks to AuroraFragment.onPlayButtonClick, which switches between the still
 * image and the frame animation.
 */
package app.aurora;

import android.view.View;

public final class ToggleAnimationClickListener implements View.OnClickListener {

  public final AuroraFragment host;

  public ToggleAnimationClickListener(AuroraFragment host) {
    this.host = host;
  }

  @Override
  public final void onClick(View view) {
    host.onPlayButtonClick(view);
  }
}
