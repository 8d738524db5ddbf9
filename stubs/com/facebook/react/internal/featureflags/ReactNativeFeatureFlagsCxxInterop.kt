// Stand-ins for React Native's flag sets and the bridge that keeps one in force.
package com.facebook.react.internal.featureflags

object ReactNativeFeatureFlagsCxxInterop {
  var provider: Any? = null

  fun override(provider: Any) { this.provider = provider }
}

class ReactNativeFeatureFlagsOverrides_RNOSS_Experimental_Android

class ReactNativeFeatureFlagsOverrides_RNOSS_Canary_Android

class ReactNativeFeatureFlagsOverrides_RNOSS_Stable_Android
