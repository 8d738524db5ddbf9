/*
 * Starts the React Native runtime when the process is created. It picks a release channel, loads
 * the native libraries, installs the feature flags for that channel, initializes React and turns
 * on edge-to-edge. When the Espresso test library is present, it also registers each package
 * listener with the test registry. The listener list is built once from PackageLoader, kept in
 * PackageCache, and reused by onConfigurationChanged.
 */
package com.alrolia.bipazar

import android.app.Application
import android.content.res.Configuration

import com.facebook.react.ReactApplication
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsCxxInterop
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.react.views.view.setEdgeToEdgeFeatureFlagOn
import com.facebook.soloader.SoLoader

import java.io.IOException

import unnamed.ArchitectureConfig
import unnamed.DefaultFeatureFlags
import unnamed.Failures
import unnamed.FeatureFlagsOverride
import unnamed.PackageCache
import unnamed.PackageLoader
import unnamed.ReactHostFactory
import unnamed.ReactInitializer
import unnamed.ReleaseChannel
import unnamed.TestRegistry

class MainApplication : Application(), ReactApplication {

  /** Lazily created on first access. */
  override val reactHost by lazy {
    ReactHostFactory.create(applicationContext)
  }

  override fun onCreate() {
    super.onCreate()
    val channel = try {
      // The channel is STABLE either way: valueOf returns it when the constant exists, and the
      // catch falls back to it otherwise.
      ReleaseChannel.valueOf("stable".uppercase())
    } catch (e: IllegalArgumentException) {
      ReleaseChannel.STABLE
    }
    ArchitectureConfig.releaseChannel = channel
    try {
      SoLoader.init(this, OpenSourceMergedSoMapping)
    } catch (e: IOException) {
      Failures.rethrow(e)
      // Stops onCreate here, so nothing below runs without the native libraries.
      return
    }
    // The channel's ordinal selects the flags: 0 gets the defaults, 1 and 2 get overrides with
    // different arguments, and any other ordinal ends onCreate before React is initialized.
    when (ArchitectureConfig.releaseChannel.ordinal) {
      0 -> ReactNativeFeatureFlagsCxxInterop.override(DefaultFeatureFlags(0))
      1 -> ReactNativeFeatureFlagsCxxInterop.override(FeatureFlagsOverride(0))
      2 -> ReactNativeFeatureFlagsCxxInterop.override(FeatureFlagsOverride(1))
      else -> {
        Failures.noBranch()
        return
      }
    }
    ReactInitializer.initialize()

    setEdgeToEdgeFeatureFlagOn()

    val listeners = PackageCache.packages
      ?: PackageLoader.packageList().flatMap { it.createListeners(this) }.also { PackageCache.packages = it }
    for (listener in listeners) {
      // Runs only when Espresso is on the classpath.
      try {
        // The lookup repeats for each listener. Without Espresso, every listener is skipped.
        Class.forName("androidx.test.espresso.Espresso")
      } catch (e: ClassNotFoundException) {
        continue
      }
      TestRegistry.configure(listener.target, false)
      TestRegistry.current().commit()
    }
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)

    val listeners = PackageCache.packages
      ?: PackageLoader.packageList().flatMap { it.createListeners(this) }.also { PackageCache.packages = it }
    // The listeners take no action on a configuration change.
    listeners.forEach { }
  }

  companion object {
    const val defaultMode = 0
  }
}
