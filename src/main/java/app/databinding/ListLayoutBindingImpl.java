package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.pa.nightskyapps.R;

/** activity_auroracams (no variables, nothing to bind). */
public class ListLayoutBindingImpl extends ListLayoutBinding {
  public ListLayoutBindingImpl(DataBindingComponent component, View root) {
    // Argument order must match ListLayoutBinding's constructor; an id missing from the layout
    // leaves that field null.
    super(component, root, root.findViewById(R.id.toolbar), root.findViewById(R.id.refreshLayout),
        root.findViewById(R.id.recyclerView), root.findViewById(R.id.container),
        root.findViewById(R.id.loadingIndicator), root.findViewById(R.id.emptyText));
  }

  /**
   * No variables, so every set is refused and nothing is ever pending.
   */
  @Override public boolean setVariable(int variableId, Object variable) { return false; }
  @Override protected void executeBindings() { }
  @Override public void invalidateAll() { }
  @Override public boolean hasPendingBindings() { return false; }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
