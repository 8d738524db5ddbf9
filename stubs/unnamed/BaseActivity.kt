// Stand-in for React Native's activity (not served here): Back via handleBackPressed; joins the host.
package unnamed

import android.app.Activity

import com.facebook.react.ReactApplication

open class BaseActivity : Activity() {
  override fun onResume() {
    super.onResume()
    (application as ReactApplication).reactHost.onHostResume(this)
  }

  override fun onBackPressed() = handleBackPressed()

  open fun handleBackPressed() = super.onBackPressed()
}
