package app.aurora;

import android.content.Context;

import java.io.Serializable;

import tasks.Task;
import tasks.TaskRunner.ContextCallback;

/**
 * Task callback that runs TileMapFragment.runAuroraInfoJob with the context and task it is given.
 */
public final class ContextCallbackAdapter implements ContextCallback, Serializable {

  public final TileMapFragment host;

  public ContextCallbackAdapter(TileMapFragment host) {
    this.host = host;
  }

  @Override
  public final void onContext(Context context, Task task) {
    TileMapFragment.runAuroraInfoJob(host, context, task);
  }
}
