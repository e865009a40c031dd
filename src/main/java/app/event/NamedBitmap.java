/*
 * Pairs a name with a bitmap in two final fields, set once by the constructor.
 */
package app.event;

import android.graphics.Bitmap;

public class NamedBitmap {
    public final String name;
    public final Bitmap bitmap;

    public NamedBitmap(String name, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.name = name;
    }
}
