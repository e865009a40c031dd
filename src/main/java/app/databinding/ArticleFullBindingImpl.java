package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** layout-land/fragment_soho_gif: the same views as the portrait layout. */
public class ArticleFullBindingImpl extends ArticleCompactBindingImpl {
  public ArticleFullBindingImpl(DataBindingComponent component, View root) {
    // Reuses the portrait lookups, so both layouts must declare the same ids.
    super(component, root);
  }
}
