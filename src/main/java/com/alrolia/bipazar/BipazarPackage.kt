// The app's React package: its two modules, and one listener whose target is the package.
package com.alrolia.bipazar

import android.app.Application

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext

class BipazarPackage : ReactPackage {
  class Listener(val target: BipazarPackage)

  override fun createNativeModules(reactContext: ReactApplicationContext) =
    listOf(BipazarDocumentsModule(reactContext), BipazarGoogleSignInModule(reactContext))

  fun createListeners(application: Application) = listOf(Listener(this))
}
