// Replacements for AndroidX core's executors (AndroidX is not served here).
package unnamed

import android.content.Context
import android.os.Handler

import java.util.concurrent.Executor

class HandlerExecutor(private val handler: Handler, val tag: Int) : Executor {
  override fun execute(command: Runnable) { handler.post(command) }
}

object MainExecutors {
  fun forContext(context: Context): Executor = context.mainExecutor
}
