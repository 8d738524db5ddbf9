// Releases the module's sign-in request, then settles its promise with the credential or error.
package unnamed

import com.alrolia.bipazar.BipazarGoogleSignInModule
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise

class SignInCallback(val tag: Int, private val module: BipazarGoogleSignInModule, private val promise: Promise) : CredentialCallback {
  override fun onResult(email: String, idToken: String) {
    release()
    promise.resolve(Arguments.createMap().apply { putString("idToken", idToken); putString("email", email) })
  }

  override fun onError(error: CredentialException) {
    release()
    if (error.cancelled) promise.reject("GOOGLE_SIGN_IN_CANCELLED", "Google girişi iptal edildi.", error)
    else promise.reject("GOOGLE_SIGN_IN_FAILED", "Google ile giriş yapılamadı.", error)
  }

  private fun release() { module.pending.set(false); module.cancellation = null }
}
