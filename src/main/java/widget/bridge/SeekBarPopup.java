/*
 * Popup window holding a single SeekBar that starts at the given progress and reports the chosen
 * value to a listener. The value field follows every progress change. The listener is called only
 * when touch tracking stops, so one drag produces one callback carrying the final value. The popup
 * is made focusable and outside-touchable after its content view is set.
 */
package widget.bridge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import app.ui.LayoutIds;
import app.ui.ViewIds;

/**
 * Popup window for selecting a value using SeekBar
 */
public class SeekBarPopup extends PopupWindow {

    private final Context context;
    private final ValueListener listener;
    /**
     * Latest progress; it starts at the constructor's value and is updated on every change,
     * whether or not the user made it.
     */
    private int value;
    /**
     * Constructor
     *
     * @param context  the context
     * @param progress the progress value
     * @param listener the value listener
     */
    public SeekBarPopup(Context context, int progress, ValueListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.value = progress;
        setupView();
    }

    private void setupView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutIds.seekBarPopup, null, false);

        SeekBar seekBar = view.findViewById(ViewIds.popupSeekBar);
        // Set before the listener is attached, so this initial progress does not trigger
        // onProgressChanged.
        seekBar.setProgress(value);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) { value = progress; }

            @Override
            public void onStartTrackingTouch(SeekBar s) {}

            @Override
            public void onStopTrackingTouch(SeekBar s) {
                // A null listener is allowed; the value is then kept only in this popup.
                if (listener != null) {
                    listener.onValueChanged(value);
                }
            }
        });

        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * listener to send value update
     */
    public interface ValueListener {
        void onValueChanged(int progress);
    }
}
