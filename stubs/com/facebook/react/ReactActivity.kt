// Stand-in for React Native's activity: Back, and joining the host.
package com.facebook.react

import android.app.Activity

open class ReactActivity : Activity() {
  override fun onResume() {
    super.onResume()
    (application as ReactApplication).reactHost.onHostResume(this)
  }

  override fun onBackPressed() = invokeDefaultOnBackPressed()

  open fun invokeDefaultOnBackPressed() = super.onBackPressed()
}
