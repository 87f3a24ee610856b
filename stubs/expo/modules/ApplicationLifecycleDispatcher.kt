// Stand-in for Expo's ApplicationLifecycleDispatcher: hands the application's creation and
// configuration changes to the registered listeners.
package expo.modules

import android.app.Application
import android.content.res.Configuration
import java.util.concurrent.CopyOnWriteArrayList

object ApplicationLifecycleDispatcher {
  interface Listener {
    fun onCreate(application: Application) {}

    fun onConfigurationChanged(newConfig: Configuration) {}
  }

  val listeners = CopyOnWriteArrayList<Listener>()

  @JvmStatic
  fun onApplicationCreate(application: Application) = listeners.forEach { it.onCreate(application) }

  @JvmStatic
  fun onConfigurationChanged(application: Application, newConfig: Configuration) =
    listeners.forEach { it.onConfigurationChanged(newConfig) }
}
