// The app's React packages, the React host built with them, and their cached application listeners.
package unnamed

import android.content.Context

import com.alrolia.bipazar.BipazarPackage
import com.facebook.react.ReactHost

object PackageLoader {
  fun packageList() = listOf(BipazarPackage())
}

object ReactHostFactory {
  fun create(context: Context) = ReactHost(context, PackageLoader.packageList())
}

/** Built once in onCreate and reused afterwards. */
object PackageCache {
  var packages: List<BipazarPackage.Listener>? = null
}
