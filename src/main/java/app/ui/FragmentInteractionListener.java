package app.ui;

/**
 * Marks an activity that can host the map fragment.
 */
public interface FragmentInteractionListener {
}
