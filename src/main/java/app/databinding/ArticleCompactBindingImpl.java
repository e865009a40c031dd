package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.pa.nightskyapps.R;

/** layout/fragment_soho_gif (no variables, nothing to bind). */
public class ArticleCompactBindingImpl extends ArticleLayoutBinding {
  public ArticleCompactBindingImpl(DataBindingComponent component, View root) {
    // Argument order must match ArticleLayoutBinding's constructor; findViewById returns null for
    // an id the layout lacks, leaving that field null.
    super(component, root, root.findViewById(R.id.refreshLayout), root.findViewById(R.id.notesWebView),
        root.findViewById(R.id.extraWebView), root.findViewById(R.id.footerWebView),
        root.findViewById(R.id.summaryWebView), root.findViewById(R.id.contentWebView),
        root.findViewById(R.id.imageWebView), root.findViewById(R.id.footerText));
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
