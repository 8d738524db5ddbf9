// Stand-in for React Native's host, packages and application.
package com.facebook.react

import android.app.Activity
import android.content.Context

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

interface ReactPackage {
  fun createNativeModules(reactContext: ReactApplicationContext): List<ReactContextBaseJavaModule>
}

interface ReactApplication {
  val reactHost: ReactHost
}

class ReactHost(context: Context, packages: List<ReactPackage>) {
  /**
   * Made at construction here; React Native's host has no context until it starts.
   */
  val currentReactContext = ReactApplicationContext(context)
  val nativeModules = packages.flatMap { it.createNativeModules(currentReactContext) }

  fun onHostResume(activity: Activity?) { currentReactContext.currentActivity = activity }
}
