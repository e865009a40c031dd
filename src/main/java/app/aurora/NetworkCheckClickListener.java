/*
 * Routes a click on the retry button to NetworkCheckFragment.dispatchClick. It passes the inflated
 * layout captured at construction with the clicked view, so the check searches that layout rather
 * than the button.
 */
package app.aurora;

import android.view.View;

 public final class NetworkCheckClickListener implements View.OnClickListener {
     public final NetworkCheckFragment fragment;

     public final View rootView;

     public NetworkCheckClickListener(NetworkCheckFragment networkCheckFragment, View view) {
         this.fragment = networkCheckFragment;
         this.rootView = view;
     }

     @Override
     public final void onClick(View view) {
         NetworkCheckFragment.dispatchClick(this.fragment, this.rootView, view);
     }
 }
