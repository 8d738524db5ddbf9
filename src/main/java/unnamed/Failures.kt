// The app's start-up failures: native libraries that did not load, a release level with no branch.
package unnamed

object Failures {
  fun rethrow(e: Exception) { throw RuntimeException("The native libraries could not be loaded", e) }

  fun noBranch() { throw NoWhenBranchMatchedException() }
}
