/*
 * Starts React Native and the Expo lifecycle from the Application object. onCreate sets the
 * release level, then loads React Native, then notifies Expo modules. Configuration changes are
 * passed on to the same dispatcher. The ReactHost is built lazily on first access, from the
 * package list of this application and Expo's default host factory.
 */
package com.velvomex.app

import com.facebook.react.common.ReleaseLevel
import android.app.Application
import android.content.res.Configuration
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ExpoReactHostFactory

class MainApplication : Application(),
  ReactApplication {

  /**
   * Lazy, so the host is built on first access rather than when the Application is constructed.
   */
  override val reactHost: ReactHost by lazy {
    createReactHost(
      this,
    )
  }

  override fun onCreate() {
    super.onCreate()
    // "stable".uppercase() gives "STABLE", so valueOf returns ReleaseLevel.STABLE; the catch gives
    // the same level if that name is ever missing from the enum.
    DefaultNewArchitectureEntryPoint.releaseLevel = (
      try {
        ReleaseLevel.valueOf("stable".uppercase())
      } catch (e: IllegalArgumentException) {
        ReleaseLevel.STABLE
      }
    )
    // This runs after the release level is set, so loading reads the chosen level.
    ReactNativeApplicationEntryPoint.loadReactNative(this)
    ApplicationLifecycleDispatcher.onApplicationCreate(this)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Expo modules receive each configuration change after the base Application has handled it.
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }

  companion object {
    /**
     * Uses applicationContext rather than the Application itself, together with every package
     * PackageList reports for this application.
     */
    private fun createReactHost(application: Application): ReactHost {
      val context = application.applicationContext
      val packages = PackageList(application).packages

      return ExpoReactHostFactory.getDefaultReactHost(
        context,
        packages,
      )
    }
  }
}
