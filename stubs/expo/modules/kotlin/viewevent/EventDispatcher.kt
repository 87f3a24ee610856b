// Stand-in for Expo's view EventDispatcher: the property's name is the event's name, and calling
// it sends the payload to the JS side through the view's AppContext.
package expo.modules.kotlin.viewevent

import expo.modules.kotlin.views.ExpoView
import kotlin.reflect.KProperty

class EventDispatcher<T> {
  operator fun getValue(thisRef: ExpoView, property: KProperty<*>) = ViewEventCallback<T>(property.name, thisRef)
}

class ViewEventCallback<T>(private val name: String, private val view: ExpoView) {
  operator fun invoke(payload: T) = view.appContext.dispatchEvent(view, name, payload)
}
