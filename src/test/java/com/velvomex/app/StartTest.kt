/*
 * Boots the app under Robolectric through the test Harness and checks its start-up wiring. It
 * checks that the React Native entry point is loaded at the stable release level and that the
 * splash screen and the Expo app context both hold the harness's activity. It also checks that the
 * VelvomexZentaTec module is a ZentaTecModule whose view is ScreenCornerReader. Two further tests
 * check that a back press finishes the activity and that an application configuration change
 * reaches Expo's lifecycle listeners.
 */
package com.velvomex.app

import android.app.Application
import android.content.res.Configuration
import com.facebook.react.ReactNativeApplicationEntryPoint
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.splashscreen.SplashScreenManager
import harness.Harness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class StartTest {
  @Test
  fun startsTheAppAndRegistersTheExpoModules() {
    val harness = Harness()
    assertTrue(ReactNativeApplicationEntryPoint.loaded)
    assertEquals(ReleaseLevel.STABLE, DefaultNewArchitectureEntryPoint.releaseLevel)
    assertSame(harness.activity, SplashScreenManager.activity.get())
    assertSame(harness.activity, harness.appContext.currentActivity)
    // The registry entry wraps the module instance, and `!!` makes a missing registration fail the
    // test with an exception.
    assertTrue(harness.appContext.registry.getModule("VelvomexZentaTec")!!.module is app.zentatec.ZentaTecModule)
    assertEquals("ScreenCornerReader", harness.module("VelvomexZentaTec").definition.view!!.name)
  }

  @Test
  fun backPressFinishesTheActivityOnSdk31AndUp() {
    val harness = Harness()
    @Suppress("DEPRECATION")
    harness.activity.onBackPressed()
    assertTrue(harness.activity.isFinishing)
  }

  @Test
  fun configurationChangeReachesTheExpoLifecycle() {
    val seen = mutableListOf<Configuration>()
    val listener = object : ApplicationLifecycleDispatcher.Listener {
      override fun onConfigurationChanged(newConfig: Configuration) {
        seen += newConfig
      }
    }
    // The listener is added just before the change and removed right after it, so it records
    // exactly the one Configuration and doesn't stay on the shared dispatcher for later tests.
    ApplicationLifecycleDispatcher.listeners += listener
    val config = Configuration()
    (Harness().activity.application as Application).onConfigurationChanged(config)
    ApplicationLifecycleDispatcher.listeners -= listener
    assertEquals(listOf(config), seen)
  }
}
