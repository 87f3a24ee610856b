// Stand-in for React Native's ReactContext: the app context with the current activity, the native
// modules and the host lifecycle listeners.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import java.util.concurrent.CopyOnWriteArrayList

open class ReactContext(base: Context) : ContextWrapper(base) {
  var currentActivity: Activity? = null
  internal var nativeModules: List<NativeModule> = emptyList()
  private val lifecycleListeners = CopyOnWriteArrayList<LifecycleEventListener>()

  fun <T : NativeModule> getNativeModule(moduleClass: Class<T>): T? =
    nativeModules.firstOrNull { moduleClass.isInstance(it) }?.let(moduleClass::cast)

  fun addLifecycleEventListener(listener: LifecycleEventListener) {
    lifecycleListeners.addIfAbsent(listener)
  }

  fun removeLifecycleEventListener(listener: LifecycleEventListener) {
    lifecycleListeners.remove(listener)
  }

  fun onHostResume(activity: Activity) {
    currentActivity = activity
    lifecycleListeners.forEach { it.onHostResume() }
  }

  fun onHostPause() = lifecycleListeners.forEach { it.onHostPause() }

  fun onHostDestroy() {
    lifecycleListeners.forEach { it.onHostDestroy() }
    currentActivity = null
  }
}

interface LifecycleEventListener {
  fun onHostResume()

  fun onHostPause()

  fun onHostDestroy()
}

interface NativeModule
