// Stand-in for React Native's ReactHost: creates the ReactContext, lets each package create its
// native modules, and passes the activity's lifecycle on. No JS engine runs here.
package com.facebook.react

import android.app.Activity
import android.content.Context
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactContext

open class ReactHost(private val context: Context, val packages: List<ReactPackage>) {
  var currentReactContext: ReactContext? = null
    private set

  fun start(activity: Activity) {
    val reactContext = currentReactContext ?: ReactContext(context).also { created ->
      currentReactContext = created
      created.nativeModules = packages.flatMap { it.createNativeModules(created) }
    }
    reactContext.currentActivity = activity
  }

  fun onHostResume(activity: Activity) = currentReactContext?.onHostResume(activity)

  fun onHostPause() = currentReactContext?.onHostPause()

  fun onHostDestroy() = currentReactContext?.onHostDestroy()
}

interface ReactPackage {
  fun createNativeModules(reactContext: ReactContext): List<NativeModule>
}
