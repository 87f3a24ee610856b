// Stand-in for Expo's AppContext: the registry of the app's modules, the React context and the
// current activity; host lifecycle events reach each module's listeners, and events go to the JS
// side (here, whoever set onEvent).
package expo.modules.kotlin

import android.app.Activity
import android.content.Context
import android.view.View
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactContext
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionData

interface ModulesProvider {
  fun getModulesList(): List<Class<out Module>>
}

class AppContext(modulesProvider: ModulesProvider, private val react: ReactContext) : LifecycleEventListener {
  val reactContext: Context? get() = react
  val currentActivity: Activity? get() = react.currentActivity
  val registry = ModuleRegistry()

  /** The JS side: receives each event with its sender (a module or a view) and payload. */
  var onEvent: ((sender: Any, name: String, body: Any?) -> Unit)? = null

  init {
    for (moduleClass in modulesProvider.getModulesList()) {
      val module = moduleClass.getDeclaredConstructor().newInstance()
      module.appContext = this
      val holder = ModuleHolder(module)
      registry.registry[holder.definition.name] = holder
    }
    react.addLifecycleEventListener(this)
  }

  /**
   * Searches the activity's decor view by id, unlike Expo, which resolves the React tag through
   * the UI manager.
   */
  fun findView(viewTag: Int): View? = currentActivity?.window?.decorView?.findViewById(viewTag)

  fun dispatchEvent(sender: Any, name: String, body: Any?) {
    onEvent?.invoke(sender, name, body)
  }

  override fun onHostResume() = registry.registry.values.forEach { it.definition.onForeground.forEach { it() } }

  override fun onHostPause() = registry.registry.values.forEach { it.definition.onBackground.forEach { it() } }

  /**
   * Runs OnDestroy listeners when the host activity is destroyed, whereas Expo runs them when the
   * module is torn down.
   */
  override fun onHostDestroy() = registry.registry.values.forEach { it.definition.onDestroy.forEach { it() } }
}

class ModuleRegistry {
  val registry = linkedMapOf<String, ModuleHolder>()

  fun getModule(name: String): ModuleHolder? = registry[name]
}

class ModuleHolder(val module: Module) {
  /** Built once, when the module is registered. */
  val definition: ModuleDefinitionData = module.definition()
}
