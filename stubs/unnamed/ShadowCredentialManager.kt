// Stand-in for the device's credential service: answers from its first Google account, unsigned.
package unnamed

import android.accounts.AccountManager
import android.content.Context
import android.credentials.*
import android.os.*

import com.google.android.libraries.identity.googleid.*

import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

import java.util.Base64
import java.util.concurrent.Executor

@Implements(CredentialManager::class)
class ShadowCredentialManager {
  @Implementation fun getCredential(context: Context, request: GetCredentialRequest, cancellationSignal: CancellationSignal?, executor: Executor, callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>) = executor.execute {
    val email = AccountManager.get(context).getAccountsByType("com.google").firstOrNull()?.name
    when {
      cancellationSignal?.isCanceled == true -> callback.onError(GetCredentialException(GetCredentialException.TYPE_USER_CANCELED))
      email == null -> callback.onError(GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL))
      else -> {
        val option = GetGoogleIdOption.createFrom(request.credentialOptions[0].credentialRetrievalData)
        val claims = JSONObject().put("aud", option.serverClientId).put("nonce", option.nonce).put("email", email)
        // The token has an empty header and no signature, unlike a Google ID token, which is a
        // signed JWT.
        val token = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString("$claims".toByteArray()) + "." // e30 is {}
        callback.onResult(GetCredentialResponse(Credential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL,
          GoogleIdTokenCredential.Builder().setId(email).setIdToken(token).build().data)))
      }
    }
  }
}
