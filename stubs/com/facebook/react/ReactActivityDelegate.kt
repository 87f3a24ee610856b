// Stand-in for React Native's ReactActivityDelegate: loads the app's root view into the activity
// and forwards the activity's lifecycle to the ReactHost of the application.
package com.facebook.react

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout

open class ReactActivityDelegate(val activity: Activity, val mainComponentName: String?) {
  open val reactHost: ReactHost
    get() = (activity.application as ReactApplication).reactHost

  open fun onCreate(savedInstanceState: Bundle?) {
    reactHost.start(activity)
    // The root view that the JS app's views are added to.
    activity.setContentView(FrameLayout(activity))
  }

  open fun onResume() = reactHost.onHostResume(activity)

  open fun onPause() = reactHost.onHostPause()

  open fun onDestroy() = reactHost.onHostDestroy()
}
