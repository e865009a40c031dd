package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.pa.nightskyapps.R;

/** layout/fragment_soho_images (no variables, nothing to bind). */
public class GalleryCompactBindingImpl extends GalleryLayoutBinding {
  public GalleryCompactBindingImpl(DataBindingComponent component, View root) {
    // Argument order must match GalleryLayoutBinding's constructor; an id the layout lacks leaves
    // that field null.
    super(component, root, root.findViewById(R.id.refreshLayout), root.findViewById(R.id.imageOne),
        root.findViewById(R.id.imageTwo), root.findViewById(R.id.imageThree), root.findViewById(R.id.imageFour),
        root.findViewById(R.id.imageFive), root.findViewById(R.id.imageSix), root.findViewById(R.id.footerText));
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
