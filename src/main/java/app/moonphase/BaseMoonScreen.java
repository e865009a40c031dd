/*
 * Abstract ThemedActivity subclass that adds no members of its own.
 */
package app.moonphase;

import app.ui.ThemedActivity;

public abstract class BaseMoonScreen extends ThemedActivity {

}
