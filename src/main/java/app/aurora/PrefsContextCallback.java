package app.aurora;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

import tasks.Task;
import tasks.TaskRunner.ContextCallback;

/**
 * Task callback that carries the SharedPreferences captured at creation into
 * TileMapFragment.runCalendarJob.
 */
public final class PrefsContextCallback implements ContextCallback, Serializable {

  public final TileMapFragment host;
  public final SharedPreferences prefs;

  public PrefsContextCallback(TileMapFragment host, SharedPreferences prefs) {
    this.host = host;
    this.prefs = prefs;
  }

  @Override
  public final void onContext(Context context, Task task) {
    TileMapFragment.runCalendarJob(host, prefs, context, task);
  }
}
