/*
 * Reads the default display's rotation through Display.getRotation, which is looked up by
 * reflection once, when the class loads. getDisplayRotation returns 1 if that lookup failed, if
 * the call throws, or if it returns null. Every exception is swallowed, so callers always get a
 * number.
 */
package com.pa.nightskyapps.helper;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public abstract class DisplayRotation {
   private static Method rotationMethod;

   static {
      loadRotationMethod();
   }

   public static int getDisplayRotation(Activity activity) {
      int rotation = 1;

      try {
         Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
         Object result = rotationMethod.invoke(display);
         if (result != null) {
            rotation = (Integer) result;
         }
      } catch (Exception e) {
      }

      return rotation;
   }

   private static void loadRotationMethod() {
      try {
         rotationMethod = Display.class.getMethod("getRotation");
      } catch (NoSuchMethodException e) {
      }
   }
}
