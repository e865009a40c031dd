package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** layout-land/fragment_soho_images: the same views as the portrait layout. */
public class GalleryFullBindingImpl extends GalleryCompactBindingImpl {
  public GalleryFullBindingImpl(DataBindingComponent component, View root) {
    // Reuses the portrait lookups, so both layouts must declare the same ids.
    super(component, root);
  }
}
