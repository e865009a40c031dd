/*
 * Stand-in for the FancyToast library (com.shashank.sony.fancytoastlib), which no registry here serves:
 * only the members the app calls. A toast whose text sits on a colour that tells its type.
 */
package com.shashank.sony.fancytoastlib;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class FancyToast extends Toast {
    public static final int INFO = 4;

    private FancyToast(Context context) {
        super(context);
    }

    public static FancyToast makeText(Context context, String message, int duration, int type, boolean androidIcon) {
        FancyToast toast = new FancyToast(context);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        // Only INFO gets a colour; the library colours every type.
        text.setBackgroundColor(type == INFO ? 0xFF1976D2 : 0xFF424242);
        text.setPadding(32, 16, 32, 16);
        if (androidIcon) text.setCompoundDrawablesWithIntrinsicBounds(context.getApplicationInfo().icon, 0, 0, 0);
        toast.setView(text);
        toast.setDuration(duration);
        return toast;
    }
}
