// Stand-in for React Native's DefaultReactActivityDelegate.
package com.facebook.react.defaults

import android.app.Activity
import com.facebook.react.ReactActivityDelegate

open class DefaultReactActivityDelegate(
  activity: Activity,
  mainComponentName: String,
  val fabricEnabled: Boolean,
) : ReactActivityDelegate(activity, mainComponentName)
