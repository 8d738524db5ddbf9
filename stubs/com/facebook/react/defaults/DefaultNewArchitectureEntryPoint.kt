// Stand-ins for React Native's release level and library loader.
package com.facebook.react.defaults

import com.facebook.react.common.ReleaseLevel

object DefaultNewArchitectureEntryPoint {
  lateinit var releaseLevel: ReleaseLevel
}

object DefaultSoLoader {
  var loaded = false

  fun maybeLoadSoLibrary() { loaded = true }
}
