// Stand-in for React Native's bridge: the called members only.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

interface Promise {
  fun resolve(value: Any?)
  fun reject(code: String, message: String?)
  fun reject(code: String, message: String?, throwable: Throwable?)
}

/**
 * A plain HashMap here; in React Native WritableMap is an interface.
 */
class WritableMap : HashMap<String, Any?>() {
  fun putInt(key: String, value: Int) { put(key, value) }
  fun putString(key: String, value: String?) { put(key, value) }
  fun toHashMap() = HashMap(this)
}

object Arguments {
  fun createMap() = WritableMap()
}

class ReactApplicationContext(context: Context) : ContextWrapper(context.applicationContext) {
  var currentActivity: Activity? = null
}

abstract class ReactContextBaseJavaModule(context: ReactApplicationContext) {
  abstract fun getName(): String
  open fun invalidate() {}
}

annotation class ReactMethod
