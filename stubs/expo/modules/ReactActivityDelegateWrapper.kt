// Stand-in for Expo's ReactActivityDelegateWrapper: wraps the app's delegate and forwards to it.
package expo.modules

import android.app.Activity
import android.os.Bundle
import com.facebook.react.ReactActivityDelegate

class ReactActivityDelegateWrapper(
  activity: Activity,
  val isNewArchitectureEnabled: Boolean,
  private val delegate: ReactActivityDelegate,
) : ReactActivityDelegate(activity, delegate.mainComponentName) {
  override val reactHost get() = delegate.reactHost

  /**
   * Only forwards to the delegate, whereas Expo's wrapper also calls the activity lifecycle
   * listeners of its packages.
   */
  override fun onCreate(savedInstanceState: Bundle?) = delegate.onCreate(savedInstanceState)

  override fun onResume() = delegate.onResume()

  override fun onPause() = delegate.onPause()

  override fun onDestroy() = delegate.onDestroy()
}
