/*
 * Stand-in for the credential manager and Google sign-in (not served here): one answer on the
 * executor, from the device's first Google account, with an unsigned ID token (aud, nonce, email).
 */
package unnamed

import android.accounts.AccountManager
import android.app.Activity
import android.os.CancellationSignal

import org.json.JSONObject

import java.util.Base64
import java.util.concurrent.Executor

class GoogleIdOption(val webClientId: String, val nonce: String) {
  init { require(webClientId.isNotEmpty()) { "webClientId should not be empty" } }
}

class CredentialRequest(val options: List<GoogleIdOption>)

class CredentialException(val cancelled: Boolean, message: String) : Exception(message)

interface CredentialCallback {
  fun onResult(email: String, idToken: String)
  fun onError(error: CredentialException)
}

class CredentialClient(val tag: Int) {
  fun getCredential(activity: Activity, request: CredentialRequest, cancellation: CancellationSignal, executor: Executor, callback: CredentialCallback) =
    executor.execute {
      val email = AccountManager.get(activity).getAccountsByType("com.google").firstOrNull()?.name
      val option = request.options.first()
      when {
        cancellation.isCanceled -> callback.onError(CredentialException(true, "The request was cancelled"))
        email == null -> callback.onError(CredentialException(false, "No credentials available"))
        else -> callback.onResult(email, listOf(JSONObject().put("alg", "none"), JSONObject().put("aud", option.webClientId).put("nonce", option.nonce).put("email", email))
          .joinToString(".", postfix = ".") { Base64.getUrlEncoder().withoutPadding().encodeToString(it.toString().toByteArray()) })
      }
    }
}
