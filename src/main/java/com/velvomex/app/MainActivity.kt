/*
 * Hosts the React Native root component in an activity that registers the Expo splash screen
 * before creating itself and whose React delegate is wrapped by Expo's delegate wrapper.
 */
package com.velvomex.app

import android.os.Build
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import expo.modules.ReactActivityDelegateWrapper
import expo.modules.splashscreen.SplashScreenManager

class MainActivity : ReactActivity() {

  /**
   * The returned name must match the component name registered on the JavaScript side.
   */
  override fun getMainComponentName(): String = "main"

  override fun invokeDefaultOnBackPressed() {
    // On SDK 30 and below the task is moved to the back first; the inherited default runs only if that
    // move fails.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
      if (!moveTaskToBack(false)) {
        super.invokeDefaultOnBackPressed()
      }
    } else {
      super.invokeDefaultOnBackPressed()
    }
  }

  /**
   * The anonymous DefaultReactActivityDelegate turns Fabric on or off from
   * DefaultNewArchitectureEntryPoint.fabricEnabled, and ReactActivityDelegateWrapper forwards its
   * calls to Expo modules.
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
    ReactActivityDelegateWrapper(this, true, object : DefaultReactActivityDelegate(this, getMainComponentName(), DefaultNewArchitectureEntryPoint.fabricEnabled) {})

  override fun onCreate(savedInstanceState: Bundle?) {
    // Registration happens before super.onCreate so the splash screen is attached when the React
    // delegate starts.
    SplashScreenManager.registerOnActivity(this)
    // Passing null instead of savedInstanceState means the superclass restores nothing from a
    // previous instance.
    super.onCreate(null)
  }
}
