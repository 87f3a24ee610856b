// Stand-in for Expo's Module base class.
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext
import kotlin.reflect.typeOf

abstract class Module {
  lateinit var appContext: AppContext

  abstract fun definition(): ModuleDefinitionData

  // Functions with arguments are member extensions, so that a lambda without parameters resolves to
  // the builder's own AsyncFunction(name) { } first.
  @Suppress("UNCHECKED_CAST")
  inline fun <reified R, reified P0> ModuleDefinitionBuilder.AsyncFunction(name: String, crossinline body: (P0) -> R) =
    asyncFunction(name, listOf(typeOf<P0>())) { body(it[0] as P0) }

  @Suppress("UNCHECKED_CAST")
  inline fun <reified R, reified P0, reified P1> ModuleDefinitionBuilder.AsyncFunction(name: String, crossinline body: (P0, P1) -> R) =
    asyncFunction(name, listOf(typeOf<P0>(), typeOf<P1>())) { body(it[0] as P0, it[1] as P1) }

  @Suppress("UNCHECKED_CAST")
  inline fun <reified R, reified P0, reified P1, reified P2> ModuleDefinitionBuilder.AsyncFunction(
    name: String,
    crossinline body: (P0, P1, P2) -> R,
  ) = asyncFunction(name, listOf(typeOf<P0>(), typeOf<P1>(), typeOf<P2>())) {
    body(it[0] as P0, it[1] as P1, it[2] as P2)
  }

  /**
   * Functions take at most four arguments here, while Expo's builder accepts more.
   */
  @Suppress("UNCHECKED_CAST")
  inline fun <reified R, reified P0, reified P1, reified P2, reified P3> ModuleDefinitionBuilder.AsyncFunction(
    name: String,
    crossinline body: (P0, P1, P2, P3) -> R,
  ) = asyncFunction(name, listOf(typeOf<P0>(), typeOf<P1>(), typeOf<P2>(), typeOf<P3>())) {
    body(it[0] as P0, it[1] as P1, it[2] as P2, it[3] as P3)
  }

  fun sendEvent(name: String, body: Map<String, Any?>? = null) = appContext.dispatchEvent(this, name, body)
}
