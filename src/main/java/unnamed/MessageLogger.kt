// Writes the app's diagnostic messages to the Android log.
package unnamed

import android.util.Log

object MessageLogger {
  fun warn(message: String) { Log.w("Bipazar", message) }
}
