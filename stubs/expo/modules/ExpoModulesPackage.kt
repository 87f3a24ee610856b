// Stand-in for Expo's ExpoModulesPackage: the React package whose native module holds the Expo
// AppContext and its module registry.
package expo.modules

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactContext
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.ModulesProvider

class ExpoModulesPackage(private val modulesProvider: ModulesProvider) : ReactPackage {
  class Host(val appContext: AppContext) : NativeModule

  override fun createNativeModules(reactContext: ReactContext): List<NativeModule> =
    listOf(Host(AppContext(modulesProvider, reactContext)))
}
