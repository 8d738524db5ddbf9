// The app's start-up failures: native libraries that did not load, a channel with no branch.
package unnamed

object Failures {
  fun rethrow(e: Exception) { throw RuntimeException("The native libraries could not be loaded", e) }

  fun noBranch() { throw IllegalStateException("No flags for channel ${ArchitectureConfig.releaseChannel}") }
}
