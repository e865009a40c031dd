/*
 * Kotlin function object that passes the rating dialog, rating and threshold flag to
 * TileMapFragment.ratingDone.
 */
package app.aurora;

import com.codemybrainsout.ratingdialog.RatingDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class RatingThresholdListener implements Function3<RatingDialog, Float, Boolean, Unit> {

  public final TileMapFragment host;

  public RatingThresholdListener(TileMapFragment host) {
    this.host = host;
  }

  @Override
  public final Unit invoke(RatingDialog dialog, Float rating, Boolean thresholdCleared) {
    TileMapFragment.ratingDone(host, dialog, rating, thresholdCleared);
    // A Kotlin function returning Unit must still hand Java an object, so it returns the Unit
    // singleton.
    return Unit.INSTANCE;
  }
}
