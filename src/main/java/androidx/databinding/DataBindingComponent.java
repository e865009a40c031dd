package androidx.databinding;

/**
 * The component interface the data-binding compiler writes for an app (this build has none); the app
 * has no instance binding adapters, so it declares nothing.
 */
public interface DataBindingComponent {
}
