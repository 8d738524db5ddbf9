// Stand-in for React Native's feature flag bridge (not served here): keeps the flag set in force.
package com.facebook.react.internal.featureflags

object ReactNativeFeatureFlagsCxxInterop {
  var provider: Any? = null

  fun override(provider: Any) { this.provider = provider }
}
