package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** layout-land/fragment_simple_aurora: the same views as the portrait layout. */
public class PlayerWithControlsBindingImpl extends PlayerLayoutBindingImpl {
  public PlayerWithControlsBindingImpl(DataBindingComponent component, View root) {
    // Reuses the portrait lookups, so both layouts must declare the same ids.
    super(component, root);
  }
}
