/*
 * Sends toggle clicks to AuroraFragment.onMuteToggleClick, which plays or stops the frame loop by
 * the checked state.
 */
package app.aurora;

import android.view.View;

public final class PlayAnimationClickListener implements View.OnClickListener {

  public final AuroraFragment host;

  public PlayAnimationClickListener(AuroraFragment host) {
    this.host = host;
  }

  @Override
  public final void onClick(View view) {
    host.onMuteToggleClick(view);
  }
}
