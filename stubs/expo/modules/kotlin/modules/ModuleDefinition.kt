// Stand-in for Expo's module definition DSL: names, constants, async functions, events, one view
// with its props and events, and the activity lifecycle listeners of a module. Values from the JS
// side are converted to the Kotlin types the functions and props declare.
package expo.modules.kotlin.modules

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import expo.modules.kotlin.functions.Queues
import java.util.concurrent.Executors
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

inline fun Module.ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
  ModuleDefinitionBuilder().apply(block).build()

class ModuleDefinitionData(
  val name: String,
  val constants: Map<String, () -> Any?>,
  val events: List<String>,
  val functions: Map<String, AsyncFunctionComponent>,
  val view: ViewDefinition?,
  val onBackground: List<() -> Unit>,
  val onForeground: List<() -> Unit>,
  val onDestroy: List<() -> Unit>,
)

/** Converts a value from the JS side (numbers, strings, booleans, maps, lists, null) to [type]. */
fun convertFromJs(value: Any?, type: KType): Any? {
  if (value == null) {
    require(type.isMarkedNullable) { "Cannot convert null to $type" }
    return null
  }
  // Any other type gets the raw value, whereas Expo converts maps to Record classes and strings to
  // enums.
  return when (type.classifier) {
    Double::class -> (value as Number).toDouble()
    Float::class -> (value as Number).toFloat()
    Int::class -> (value as Number).toInt()
    Long::class -> (value as Number).toLong()
    String::class -> value as String
    Boolean::class -> value as Boolean
    else -> value
  }
}

class AsyncFunctionComponent(
  val name: String,
  private val types: List<KType>,
  private val body: (Array<Any?>) -> Any?,
) {
  var queue = Queues.DEFAULT
    private set

  fun runOnQueue(queue: Queues) = apply { this.queue = queue }

  /** Calls the function with the JS arguments; a missing trailing argument is null. */
  fun call(args: List<Any?>, promise: Promise) {
    val run = Runnable {
      try {
        var next = 0
        val values = types.map { if (it.classifier == Promise::class) promise else convertFromJs(args.getOrNull(next++), it) }
        val result = body(values.toTypedArray())
        if (types.none { it.classifier == Promise::class }) promise.resolve(result.takeUnless { it == Unit })
      } catch (e: Exception) {
        promise.reject("ERR_FUNCTION_CALL", e.message, e)
      }
    }
    if (queue == Queues.MAIN) Handler(Looper.getMainLooper()).post(run) else background.execute(run)
  }

  private companion object {
    val background = Executors.newSingleThreadExecutor()
  }
}

class ViewDefinition(
  val name: String,
  val viewClass: KClass<out View>,
  val events: List<String>,
  val props: Map<String, Pair<KType, (View, Any?) -> Unit>>,
) {
  fun createView(context: Context, appContext: AppContext): View =
    viewClass.java.getConstructor(Context::class.java, AppContext::class.java).newInstance(context, appContext)

  fun setProp(view: View, name: String, value: Any?) {
    val (type, setter) = requireNotNull(props[name]) { "View ${this.name} has no prop $name" }
    setter(view, convertFromJs(value, type))
  }
}

class ViewDefinitionBuilder<T : View>(private val viewClass: KClass<T>) {
  private var name = viewClass.java.simpleName
  private val events = mutableListOf<String>()
  val props = linkedMapOf<String, Pair<KType, (View, Any?) -> Unit>>()

  fun Name(name: String) {
    this.name = name
  }

  fun Events(vararg names: String) {
    events += names
  }

  @Suppress("UNCHECKED_CAST")
  inline fun <reified V : T, reified P> Prop(name: String, noinline body: (V, P) -> Unit) {
    props[name] = typeOf<P>() to { view, value -> body(view as V, value as P) }
  }

  fun build() = ViewDefinition(name, viewClass, events, props)
}

@Suppress("UNCHECKED_CAST")
class ModuleDefinitionBuilder {
  private var name: String? = null
  private val constants = linkedMapOf<String, () -> Any?>()
  private val events = mutableListOf<String>()
  val functions = linkedMapOf<String, AsyncFunctionComponent>()
  var view: ViewDefinition? = null
  private val onBackground = mutableListOf<() -> Unit>()
  private val onForeground = mutableListOf<() -> Unit>()
  private val onDestroy = mutableListOf<() -> Unit>()

  fun Name(name: String) {
    this.name = name
  }

  fun Constant(name: String, body: () -> Any?) {
    constants[name] = body
  }

  fun Events(vararg names: String) {
    events += names
  }

  fun asyncFunction(name: String, types: List<KType>, body: (Array<Any?>) -> Any?) =
    AsyncFunctionComponent(name, types, body).also { functions[name] = it }

  inline fun <reified R> AsyncFunction(name: String, crossinline body: () -> R) =
    asyncFunction(name, emptyList()) { body() }

  fun <T : View> View(viewClass: KClass<T>, body: ViewDefinitionBuilder<T>.() -> Unit) {
    view = ViewDefinitionBuilder(viewClass).apply(body).build()
  }

  fun OnActivityEntersBackground(body: () -> Unit) {
    onBackground += body
  }

  fun OnActivityEntersForeground(body: () -> Unit) {
    onForeground += body
  }

  fun OnDestroy(body: () -> Unit) {
    onDestroy += body
  }

  /**
   * A module without Name throws here, whereas Expo falls back to the module class's simple name.
   */
  fun build() = ModuleDefinitionData(
    requireNotNull(name) { "A module needs a Name" },
    constants, events, functions, view, onBackground, onForeground, onDestroy,
  )
}
