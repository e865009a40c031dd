/*
 * Stores one ArticleInfo in the private SharedPreferences file "SpaceCachedData" and restores it.
 * Each field goes under a fixed key whose name differs from the field's name. loadSpaceData reads
 * each key back into the same field that saveSpaceData took it from, so a save followed by a load
 * restores every value.
 */
package com.pa.nightskyapps.helper;

import android.content.Context;
import android.content.SharedPreferences;

import app.network.ArticleInfo;

public class SpaceCache {
   private final Context context;

   public SpaceCache(Context context) {
      this.context = context;
   }

   public void saveSpaceData(ArticleInfo info) {
      SharedPreferences.Editor editor = this.context.getSharedPreferences("SpaceCachedData", Context.MODE_PRIVATE).edit();
      // A null info writes nothing and leaves any earlier cached values in place; apply commits
      // the edit asynchronously.
      if (info != null && editor != null) {
         editor.putString("Title", info.getSummary());
         editor.putString("CopyRight", info.getLabel());
         editor.putString("Explanation", info.getTitle());
         editor.putString("Date", info.getUrl());
         editor.putString("HD_URL", info.getDate());
         editor.putString("URL", info.getBody());
         editor.putString("LocalImgLocation", info.getSource());
         editor.putString("mediaType", info.getAuthor());
         editor.apply();
      }
   }

   public ArticleInfo loadSpaceData() {
      SharedPreferences prefs = this.context.getSharedPreferences("SpaceCachedData", Context.MODE_PRIVATE);
      // Always returns a new object, never null, and any key that was never saved comes back as a
      // null field.
      ArticleInfo info = new ArticleInfo();
      info.setSummary(prefs.getString("Title", null));
      info.setLabel(prefs.getString("CopyRight", null));
      info.setTitle(prefs.getString("Explanation", null));
      info.setUrl(prefs.getString("Date", null));
      info.setBody(prefs.getString("URL", null));
      info.setDate(prefs.getString("HD_URL", null));
      info.setSource(prefs.getString("LocalImgLocation", null));
      info.setAuthor(prefs.getString("mediaType", null));
      return info;
   }
}
