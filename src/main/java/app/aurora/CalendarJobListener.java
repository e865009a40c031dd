/*
 * Runs TileMapFragment.runCalendarJob when a job is scheduled, passing the held fragment and
 * preferences together with the context and job.
 */
package app.aurora;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

import app.job.Job;
import app.job.JobManager.JobListener;

public final class CalendarJobListener implements JobListener, Serializable {

  public final TileMapFragment host;
  /**
   * Fixed at construction, so every run gets this same preferences object.
   */
  public final SharedPreferences prefs;

  public CalendarJobListener(TileMapFragment host, SharedPreferences prefs) {
    this.host = host;
    this.prefs = prefs;
  }

  @Override
  public final void onJobScheduled(Context context, Job task) {
    TileMapFragment.runCalendarJob(host, prefs, context, task);
  }
}
