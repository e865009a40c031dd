package app.aurora;

import com.codemybrainsout.ratingdialog.RatingDialog;

/**
 * Forwards the rating dialog's threshold result unchanged to TileMapFragment.ratingDone.
 */
public final class RatingThresholdListener implements RatingDialog.Builder.RatingThresholdClearedListener {

  public final TileMapFragment host;

  public RatingThresholdListener(TileMapFragment host) {
    this.host = host;
  }

  @Override
  public final void onThresholdCleared(RatingDialog dialog, float rating, boolean thresholdCleared) {
    TileMapFragment.ratingDone(host, dialog, rating, thresholdCleared);
  }
}
