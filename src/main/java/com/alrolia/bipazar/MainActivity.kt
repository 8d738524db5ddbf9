/*
 * Main activity that sets the app theme before creation and, on Android 11 and below, moves the
 * task to the back on Back instead of finishing.
 */
package com.alrolia.bipazar

import android.os.Build
import android.os.Bundle

import com.facebook.react.ReactActivity

class MainActivity : ReactActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    setTheme(R.style.AppTheme)
    // Passing null drops any saved state, so the activity always starts fresh.
    super.onCreate(null)
  }

  override fun invokeDefaultOnBackPressed() {
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
      if (!moveTaskToBack(false)) super.invokeDefaultOnBackPressed()
    } else super.invokeDefaultOnBackPressed()
  }
}
