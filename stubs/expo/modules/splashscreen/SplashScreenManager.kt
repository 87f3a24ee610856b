// Stand-in for Expo's SplashScreenManager: keeps the activity the splash screen is registered on.
package expo.modules.splashscreen

import android.app.Activity
import java.lang.ref.WeakReference

object SplashScreenManager {
  var activity = WeakReference<Activity>(null)
    private set

  /**
   * Only stores the activity; Expo's manager also installs the splash screen on it.
   */
  fun registerOnActivity(activity: Activity) {
    this.activity = WeakReference(activity)
  }
}
