package app.databinding;

import android.view.View;
import android.widget.TextView;

import com.pa.nightskyapps.R;

/** Views of the search-progress row that fragment_tile_map_t includes. */
public class SearchProgressBinding {
  public final View progressLayout;
  public final TextView queryText;
  public final TextView statusText;

  /**
   * A plain holder, not a ViewDataBinding; root must be the row or an ancestor of it, else these
   * fields are null.
   */
  public SearchProgressBinding(View root) {
    progressLayout = root.findViewById(R.id.progressLayout);
    queryText = root.findViewById(R.id.queryText);
    statusText = root.findViewById(R.id.statusText);
  }
}
