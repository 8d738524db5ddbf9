/*
 * Lets JavaScript open a credential request built from a Google option for a web client id and a
 * nonce. The pending flag allows only one request at a time. signIn claims the flag and hops to
 * the UI thread, and startSignIn builds and sends the request, with the result going to
 * SignInCallback along with the module and promise. The cancellation field holds the signal of the
 * current request, so invalidate can cancel it and clear the flag.
 */
package com.alrolia.bipazar

import android.app.Activity
import android.os.Build
import android.os.CancellationSignal
import android.os.Handler

import androidx.core.os.ExecutorCompat
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.android.libraries.identity.googleid.GetGoogleIdOption

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

import unnamed.SignInCallback

/** Shows the Google account picker. */
class BipazarGoogleSignInModule(private val context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
  @JvmField
  val pending = AtomicBoolean(false)
  @JvmField
  var cancellation: CancellationSignal? = null

  override fun getName() = "BipazarGoogleSignIn"

  override fun invalidate() {
    cancellation?.cancel(); cancellation = null; pending.set(false); super.invalidate()
  }

  @ReactMethod
  fun signIn(webClientId: String, nonce: String, promise: Promise) {
    val activity = context.currentActivity
    if (activity == null || activity.isFinishing) {
      promise.reject("GOOGLE_NO_ACTIVITY", "Google hesabını seçmek için uygulamayı öne getir."); return
    }
    // compareAndSet makes the check and the claim a single atomic step, so two quick calls cannot
    // both open a picker; the second one is rejected.
    if (!pending.compareAndSet(false, true)) {
      promise.reject("GOOGLE_IN_PROGRESS", "Google giriş penceresi zaten açık."); return
    }

    activity.runOnUiThread {
      startSignIn(webClientId, nonce, this, activity, promise)
    }
  }

  companion object {
    private fun startSignIn(
      webClientId: String,
      nonce: String,
      module: BipazarGoogleSignInModule,
      activity: Activity,
      promise: Promise
    ) {
      try {
        val option = GetGoogleIdOption.Builder().setServerClientId(webClientId).setNonce(nonce).build()
        val request = GetCredentialRequest(listOf(option))
        val cancellation = CancellationSignal()
        // Stored on the module so invalidate can cancel a request that is still open.
        module.cancellation = cancellation
        val manager = CredentialManager.create(activity)
        // From API 28 the callback executor is the activity's main executor. Older versions use a
        // Handler on the activity's main looper.
        val callbackExecutor: Executor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          activity.mainExecutor
        } else {
          ExecutorCompat.create(Handler(activity.mainLooper))
        }
        manager.getCredentialAsync(activity, request, cancellation, callbackExecutor, SignInCallback(module, promise))
      } catch (e: Exception) {
        // Releasing the flag and the signal here lets a later signIn try again after a failed
        // start.
        module.pending.set(false); module.cancellation = null
        promise.reject("GOOGLE_SIGN_IN_FAILED", "Google hesap seçicisi açılamadı.")
      }
    }
  }
}
