// Stand-ins for React Native's release channels, flag sets and initializer (not served here).
package unnamed

enum class ReleaseChannel { STABLE, CANARY, EXPERIMENTAL }

object ArchitectureConfig {
  lateinit var releaseChannel: ReleaseChannel
}

class DefaultFeatureFlags(val variant: Int)

class FeatureFlagsOverride(val variant: Int)

object ReactInitializer {
  var initialized = false

  fun initialize() { initialized = true }
}
