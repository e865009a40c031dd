/*
 * Shows an event in a dialog with title, subtitle, description and image, and reports the first
 * close to a listener. newInstance stores the event in a static field, so all instances share it
 * and the latest call wins; onCreateDialog reads it when the dialog is built. Both onCancel and
 * onDismiss can run for one close, and the dismissed flag keeps the listener to a single call.
 */
package app.aurora;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.event.Event;
import app.event.EventDisplay;
import app.ui.DrawableIds;
import app.ui.LayoutIds;
import app.ui.ViewIds;

public class ErrorDialogFragment extends DialogFragment {
  /**
   * Static rather than in the fragment arguments, so it is not saved with the fragment and starts
   * null in a fresh process.
   */
  public static Event source;
  private final String tag = ErrorDialogFragment.class.getSimpleName();
  DismissCallback listener;
  boolean dismissed;

  public interface DismissCallback {
    void onDismissed();
  }

  public static ErrorDialogFragment newInstance(Event source) {
    ErrorDialogFragment frag = new ErrorDialogFragment();
    ErrorDialogFragment.source = source;
    return frag;
  }

  public void setListener(DismissCallback listener) {
    this.listener = listener;
  }

  /**
   * Sets dismissed before calling the listener, so a following onDismiss for the same close skips
   * it.
   */
  @Override
  public void onCancel(@NonNull DialogInterface dialog) {
    if (listener != null && !dismissed) {
      dismissed = true;
      listener.onDismissed();
    } else
      Log.e(tag, "DialogFragmentDismissed not set");
    super.onCancel(dialog);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Defaults of "Error" stay in place if toDisplay throws, or if source is null (the dialog
    // recreated in a new process).
    Event source = ErrorDialogFragment.source;
    String title = "Error";
    String subtitle = "Error";
    String description = "Error";
    int res = DrawableIds.eventIcon;
    AlertDialog.Builder ad = new AlertDialog.Builder(requireActivity());
    View dialog = requireActivity()
        .getLayoutInflater()
        .inflate(LayoutIds.errorDialog, null);
    TextView text = dialog.findViewById(ViewIds.eventTitle);
    TextView btn = dialog.findViewById(ViewIds.eventButton);
    try {
      EventDisplay eventDisplay = source.toDisplay(requireContext());
      title = eventDisplay.title;
      subtitle = eventDisplay.subtitle;
      description = eventDisplay.description;
      // startColor is used as the image's background resource id.
      res = eventDisplay.startColor;
      // Only the exact title Event-Error shows the button; if toDisplay throws, the button keeps
      // the visibility set by the layout.
      if (title.equals("Event-Error")) {
        btn.setVisibility(View.VISIBLE);
      } else {
        btn.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      Log.e("ADF1", "Error:" + e.getMessage());
    }
    text.setText(title);
    TextView subTitleText = dialog.findViewById(ViewIds.eventSubtitle);
    subTitleText.setText(subtitle);
    TextView descriptionText = dialog.findViewById(ViewIds.eventDescription);
    descriptionText.setText(description);
    // The close layout is hidden only when an event exists with notify false; with no event it
    // stays visible.
    if (source != null && !source.notify) {
      LinearLayout layoutClose = dialog.findViewById(ViewIds.closeLayout);
      layoutClose.setVisibility(View.GONE);
    }
    ImageView imageView = dialog.findViewById(ViewIds.eventImage);
    imageView.setBackgroundResource(res);
    ad.setView(dialog);
    return ad.create();
  }

  @Override
  public void onDismiss(@NonNull final DialogInterface dialog) {
    // Same guard as onCancel: whichever of the two runs first calls the listener, and only once
    // per fragment.
    if (listener != null && !dismissed) {
      dismissed = true;
      listener.onDismissed();
    } else
      Log.e(tag, "DialogFragmentDismissed not set");
    super.onDismiss(dialog);
  }
}
