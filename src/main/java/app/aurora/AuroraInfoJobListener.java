/*
 * Runs TileMapFragment.runAuroraInfoJob with the held fragment each time the job manager calls
 * onJobScheduled.
 */
package app.aurora;

import android.content.Context;

import java.io.Serializable;

import app.job.Job;
import app.job.JobManager.JobListener;

public final class AuroraInfoJobListener implements JobListener, Serializable {

  public final TileMapFragment host;

  public AuroraInfoJobListener(TileMapFragment host) {
    this.host = host;
  }

  @Override
  public final void onJobScheduled(Context context, Job task) {
    // Context and job pass through unchanged.
    TileMapFragment.runAuroraInfoJob(host, context, task);
  }
}
