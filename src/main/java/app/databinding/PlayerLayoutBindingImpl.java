package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.pa.nightskyapps.R;

/** layout/fragment_simple_aurora (no variables, nothing to bind). */
public class PlayerLayoutBindingImpl extends PlayerLayoutBinding {
  public PlayerLayoutBindingImpl(DataBindingComponent component, View root) {
    // Argument order must match PlayerLayoutBinding's constructor; an id missing from the layout
    // leaves that field null.
    super(component, root, root.findViewById(R.id.refreshLayout), root.findViewById(R.id.coverImage),
        root.findViewById(R.id.infoText), root.findViewById(R.id.playButton),
        root.findViewById(R.id.muteToggle), root.findViewById(R.id.seekBar));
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
