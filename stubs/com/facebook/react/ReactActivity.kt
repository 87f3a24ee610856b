// Stand-in for React Native's ReactActivity: hands the activity's lifecycle to its delegate.
package com.facebook.react

import android.app.Activity
import android.os.Bundle

open class ReactActivity : Activity() {
  lateinit var reactDelegate: ReactActivityDelegate
    private set

  protected open fun getMainComponentName(): String? = null

  protected open fun createReactActivityDelegate(): ReactActivityDelegate =
    ReactActivityDelegate(this, getMainComponentName())

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    reactDelegate = createReactActivityDelegate()
    reactDelegate.onCreate(savedInstanceState)
  }

  override fun onResume() {
    super.onResume()
    reactDelegate.onResume()
  }

  override fun onPause() {
    reactDelegate.onPause()
    super.onPause()
  }

  override fun onDestroy() {
    reactDelegate.onDestroy()
    super.onDestroy()
  }

  @Deprecated("Deprecated in Android")
  override fun onBackPressed() {
    // No JS handler consumes the press here, so the default runs.
    invokeDefaultOnBackPressed()
  }

  open fun invokeDefaultOnBackPressed() {
    @Suppress("DEPRECATION")
    super.onBackPressed()
  }
}
