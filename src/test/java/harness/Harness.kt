/*
 * Drives the app as its JavaScript side would, inside Robolectric. It launches MainActivity and
 * reaches the Expo app context through the current React context. It then calls module functions,
 * creates views and sets props through the modules' registered definitions. Each of these steps
 * ends with idle, which sleeps, advances the main looper and runs onIdle, so queued work has run
 * before the test checks. Events that reach the app context are kept in events and also passed to
 * the constructor's callback.
 */
package harness

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.facebook.react.ReactApplication
import com.velvomex.app.MainActivity
import expo.modules.ExpoModulesPackage
import expo.modules.kotlin.Promise
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Plays the JS side: starts MainActivity, calls modules' functions, creates views, records events. */
class Harness(private val onEvent: (String, Any?) -> Unit = { _, _ -> }) {
  // setup() takes the activity through create, start and resume before appContext, below, needs a
  // current React context.
  val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
  val activity: MainActivity get() = controller.get()
  val appContext = (activity.application as ReactApplication).reactHost.currentReactContext!!
    .getNativeModule(ExpoModulesPackage.Host::class.java)!!.appContext
  val events = mutableListOf<Pair<String, Any?>>()
  /** Runs after each idle: the system's part that Robolectric leaves out (see CameraServiceHost). */
  var onIdle: () -> Unit = {}

  // Kotlin runs property initializers and init blocks in textual order, so this block must follow
  // appContext and events.
  init {
    appContext.onEvent = { _, name, body ->
      events += name to body
      onEvent(name, body)
    }
  }

  class Result : Promise {
    /**
     * This is volatile because the promise may be settled on another thread while call polls it.
     * The other fields are written first, so they are visible once this reads true.
     */
    @Volatile var settled = false
    var value: Any? = null
    var code: String? = null
    var message: String? = null

    override fun resolve(value: Any?) {
      this.value = value
      settled = true
    }

    override fun reject(code: String, message: String?, cause: Throwable?) {
      this.code = code
      this.message = message
      settled = true
    }

    override fun toString() = if (!settled) "pending" else if (code == null) "resolve $value" else "reject $code: $message"
  }

  fun module(name: String) = requireNotNull(appContext.registry.getModule(name)) { "No module $name" }

  fun constant(module: String, name: String) = module(module).definition.constants.getValue(name)()

  /** Calls a module's async function and waits (up to [timeoutMs]) until its promise settles. */
  fun call(module: String, function: String, vararg args: Any?, timeoutMs: Long = 5000): Result {
    val result = Result()
    module(module).definition.functions.getValue(function).call(args.toList(), result)
    // Polling goes in 10 ms steps, so the default 5000 ms gives 500 rounds. A result still pending
    // after that is returned as it is and prints as pending.
    var waited = 0L
    while (!result.settled && waited < timeoutMs) {
      idle(10)
      waited += 10
    }
    return result
  }

  /** Creates the module's view, attaches it to the activity's window and sets its props. */
  fun view(module: String, props: Map<String, Any?> = emptyMap()): View {
    val definition = module(module).definition.view!!
    val view = definition.createView(activity, appContext)
    activity.findViewById<ViewGroup>(android.R.id.content).addView(view, ViewGroup.LayoutParams(-1, -1))
    props.forEach { (name, value) -> definition.setProp(view, name, value) }
    idle(0)
    return view
  }

  fun setProp(module: String, view: View, name: String, value: Any?) {
    module(module).definition.view!!.setProp(view, name, value)
    idle(0)
  }

  /** Lets [ms] pass: real time for background threads, and the main looper's clock with it. */
  fun idle(ms: Long) {
    if (ms > 0) Thread.sleep(ms)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    onIdle()
  }
}
