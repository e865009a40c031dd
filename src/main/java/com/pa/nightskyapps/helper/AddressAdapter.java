/*
 * Shows a list of android.location.Address results, one row per address, with a title line and a
 * subtitle line. getView inflates a row only when the list has no view to recycle. In that case it
 * creates an AddressViewHolder, which stores itself in the view's tag, and a recycled view gets
 * its holder back from that tag. The holder's bind then reads the item at the row's position. It
 * builds the title from the country code and place names and the subtitle from the address lines,
 * and falls back to the coordinates when there are no lines.
 */
package com.pa.nightskyapps.helper;

import android.content.Context;
import android.location.Address;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.ui.LayoutIds;
import app.ui.ViewIds;

import java.util.List;

/**
 * Passes 0 as the layout resource to ArrayAdapter because getView inflates LayoutIds.addressItem
 * itself and never uses the superclass's default row.
 */
public class AddressAdapter extends ArrayAdapter {
   private final LayoutInflater inflater;

   public AddressAdapter(Context context, List addresses) {
      super(context, 0, addresses);
      this.inflater = LayoutInflater.from(context);
   }

   private String formatCoordinates(double latitude, double longitude) {
      StringBuilder builder = new StringBuilder();
      builder.append("@");
      builder.append(String.format("%.5f-%.5f", latitude, longitude));
      return builder.toString();
   }

   @Override
   public View getView(int position, View view, ViewGroup parent) {
      AddressAdapter.AddressViewHolder holder;
      // Every view this adapter returns carries its AddressViewHolder in the tag (set by the
      // holder's constructor), which is what makes the cast in the else branch work for recycled
      // rows.
      if (view == null) {
         // attachToRoot is false because the adapter view adds the returned row itself.
         view = this.inflater.inflate(LayoutIds.addressItem, parent, false);
         holder = this.new AddressViewHolder(view);
      } else {
         holder = (AddressAdapter.AddressViewHolder) view.getTag();
      }

      holder.bind(position);
      return view;
   }

   private class AddressViewHolder {
      private final TextView titleView;
      private final TextView subtitleView;

      public AddressViewHolder(View view) {
         this.titleView = view.findViewById(ViewIds.addressTitle);
         this.subtitleView = view.findViewById(ViewIds.addressLine);
         view.setTag(this);
      }

      // Country code followed by the feature name, or by locality, admin area and sub-admin area
      private static String formatAddress(Address address) {
         if (address == null) {
            return "";
         } else {
            String text = "";
            if (address.getCountryCode() != null) {
               StringBuilder countryBuilder = new StringBuilder();
               countryBuilder.append(text);
               countryBuilder.append(address.getCountryCode());
               text = countryBuilder.toString();
            }

            StringBuilder builder;
            String result;
            // A feature name replaces locality and both admin areas, e.g. country "FR" and feature
            // "Louvre" give "FR, Louvre"; ", " is inserted only when text already holds something,
            // so with no country code the result is just "Louvre".
            if (address.getFeatureName() != null) {
               builder = new StringBuilder();
               builder.append(text);
               result = ", ";
               if (text.isEmpty()) {
                  result = "";
               }

               builder.append(result);
               builder.append(address.getFeatureName());
               result = builder.toString();
            } else {
               // Without a feature name, locality, admin area and sub-admin area are chained in
               // that order, each skipped when null, e.g. "US", null, "Colorado", "Denver County"
               // give "US, Colorado, Denver County".
               result = text;
               if (address.getLocality() != null) {
                  builder = new StringBuilder();
                  builder.append(text);
                  result = ", ";
                  if (text.isEmpty()) {
                     result = "";
                  }

                  builder.append(result);
                  builder.append(address.getLocality());
                  result = builder.toString();
               }

               text = result;
               if (address.getAdminArea() != null) {
                  builder = new StringBuilder();
                  builder.append(result);
                  String separator = ", ";
                  if (result.isEmpty()) {
                     separator = "";
                  }

                  builder.append(separator);
                  builder.append(address.getAdminArea());
                  text = builder.toString();
               }

               result = text;
               if (address.getSubAdminArea() != null) {
                  builder = new StringBuilder();
                  builder.append(text);
                  String separator = ", ";
                  if (text.isEmpty()) {
                     separator = "";
                  }

                  builder.append(separator);
                  builder.append(address.getSubAdminArea());
                  result = builder.toString();
               }
            }

            return result;
         }
      }

      /**
       * A null item leaves the row's views unchanged.
       */
      public void bind(int position) {
         Address address = (Address) AddressAdapter.this.getItem(position);
         if (address != null) {
            String title = formatAddress(address);
            this.titleView.setText(title);
            StringBuilder lines = new StringBuilder();

            // getMaxAddressLineIndex is -1 for an address with no lines, so the loop does not run
            // and the subtitle stays empty for the coordinate fallback below; otherwise lines are
            // joined with ", ".
            for (int i = 0; i <= address.getMaxAddressLineIndex(); ++i) {
               if (i > 0) {
                  lines.append(", ");
               }

               lines.append(address.getAddressLine(i));
            }

            // Fall back to coordinates when the address has no lines
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
               // StringBuilder.isEmpty is available only from this API level, so older releases
               // test length() == 0 instead; both branches apply the same fallback, and it needs
               // both latitude and longitude to be set.
               if (lines.isEmpty() && address.hasLongitude() && address.hasLatitude()) {
                  lines = new StringBuilder(AddressAdapter.this.formatCoordinates(address.getLatitude(), address.getLongitude()));
               }
            } else if (lines.length() == 0 && address.hasLongitude() && address.hasLatitude()) {
               lines = new StringBuilder(AddressAdapter.this.formatCoordinates(address.getLatitude(), address.getLongitude()));
            }

            this.subtitleView.setText(lines.toString());
         }
      }
   }
}
