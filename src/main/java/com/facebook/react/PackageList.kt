/*
 * Builds a fresh list on every read of packages: the Expo modules package, which wraps
 * ExpoModulesPackageList, and then the WebRTC module package.
 */
package com.facebook.react

import android.app.Application
import com.oney.WebRTCModule.WebRTCModulePackage
import expo.modules.ExpoModulesPackage
import expo.modules.ExpoModulesPackageList

/**
 * The app's React packages, as React Native's autolinking lists them.
 */
class PackageList(private val application: Application) {
  val packages: List<ReactPackage>
    get() = listOf(
      ExpoModulesPackage(ExpoModulesPackageList()),
      WebRTCModulePackage(),
    )
}
