package com.pa.nightskyapps.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public abstract class DebugCheck {
   private static boolean initialized;
   private static boolean debuggable;

   // Returns true when the app is not debuggable; the flag is read once and cached
   public static boolean isNotDebuggable(Context context) {
      if (initialized) {
         return !debuggable;
      }
      // A null context leaves the cache unset and returns true, because the flag still defaults to
      // false.
      if (context == null) {
         return !debuggable;
      }
      ApplicationInfo applicationInfo = context.getApplicationInfo();
      if (applicationInfo != null) {
         initialized = true;
         debuggable = (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
      }
      return !debuggable;
   }
}
