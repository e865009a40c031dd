/*
 * Extension helpers for Android views and contexts: one reads the app's display name from its
 * label resource, and the other sets or clears the light status bar flag on a view.
 */
package com.github.javiersantos.piracychecker.activities

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

internal val Context.appName: String
  get() = getString(applicationInfo.labelRes)

@SuppressLint("RestrictedApi")
@Suppress("DEPRECATION")
internal fun View.setupLightStatusBar(enable: Boolean) {
  var currentUiVisibility = systemUiVisibility
  val lightStatusBar = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
  currentUiVisibility = if (enable) {
    // OR-ing in the flag keeps every other system UI bit as it was.
    currentUiVisibility or lightStatusBar
  } else {
    currentUiVisibility and lightStatusBar.inv()
  }
  systemUiVisibility = currentUiVisibility
}
