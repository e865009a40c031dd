/*
 * Shows a network check screen that asks SkyUtils whether the device is connected, once after the
 * view is created and again on each retry click. When connected, it reports true to the host
 * activity through OnNetworkListener. Otherwise it only makes the no-connection view visible, so
 * the listener never hears false from this code. onAttach requires the host to implement
 * OnNetworkListener. The retry click reaches handleClick through NetworkCheckClickListener and the
 * static dispatchClick.
 */
package app.aurora;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pa.nightskyapps.helper.SkyUtils;

import app.ui.LayoutIds;
import app.ui.ViewIds;

/**
 * A simple {@link Fragment} subclass.
 */
public class NetworkCheckFragment extends Fragment {
  /**
   * Set in onAttach from the host context; checkConnection calls it on success, so a check must
   * not run before attach.
   */
  private OnNetworkListener listener;

  public NetworkCheckFragment() {
    // Required empty public constructor
  }

  public interface OnNetworkListener {
    void onNetworkChecked(boolean isConnected);
  }

  public static void dispatchClick(NetworkCheckFragment fragment, View view, View v) {
    fragment.handleClick(view, v);
  }

  public static NetworkCheckFragment newInstance() {
    return new NetworkCheckFragment();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      listener = (OnNetworkListener) context;
    } catch (ClassCastException e) {
      // A host that does not implement the listener fails here, at attach time, instead of on the
      // first successful check.
      throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(LayoutIds.networkCheckLayout, container, false);
    View retry = view.findViewById(ViewIds.retryButton);
    retry.setOnClickListener(new NetworkCheckClickListener(NetworkCheckFragment.this, view));
    return view.getRootView();
  }

  private void checkConnection(View view) {
    boolean isConnected = SkyUtils.isNetworkConnected(requireContext());
    if (isConnected) {
      listener.onNetworkChecked(true);
    } else {
      //no connection actions
      View noConnectionView = view.findViewById(ViewIds.noConnectionView);
      noConnectionView.setVisibility(View.VISIBLE);
    }
  }




  /**
   * Call checkConnection method after view is fully created
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    checkConnection(view);
  }

  private void handleClick(View view, View v) {
    checkConnection(view);
    return;
  }
}
