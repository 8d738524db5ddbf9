// Releases the module's sign-in request, then settles its promise with the Google ID token or error.
package unnamed

import androidx.credentials.*
import androidx.credentials.exceptions.*
import com.alrolia.bipazar.BipazarGoogleSignInModule
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential

/**
 * Serves one request: it settles the promise it was built with and clears the state the module
 * uses to refuse overlapping sign-ins.
 */
class SignInCallback(private val module: BipazarGoogleSignInModule, private val promise: Promise) :
  CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {
  override fun onResult(result: GetCredentialResponse) {
    // Releasing first clears the module's state even if reading the credential below throws.
    release()
    val credential = GoogleIdTokenCredential.createFrom(result.credential.data)
    promise.resolve(Arguments.createMap().apply { putString("idToken", credential.idToken); putString("email", credential.id) })
  }

  override fun onError(error: GetCredentialException) {
    release()
    // User cancellation gets its own code so callers can tell it apart; every other error becomes
    // GOOGLE_SIGN_IN_FAILED.
    if (error is GetCredentialCancellationException) promise.reject("GOOGLE_SIGN_IN_CANCELLED", "Google girişi iptal edildi.", error)
    else promise.reject("GOOGLE_SIGN_IN_FAILED", "Google ile giriş yapılamadı.", error)
  }

  private fun release() { module.pending.set(false); module.cancellation = null }
}
