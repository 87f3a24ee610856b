/*
 * Carries a drawer-open notification for one view on one surface into React Native's event system,
 * under topDrawerOpen with an empty payload.
 */
package app.drawer

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

class DrawerOpenEvent(viewTag: Int, surfaceId: Int) : Event<DrawerOpenEvent>(viewTag, surfaceId) {
  override fun getEventName(): String = EVENT_NAME

  override fun getEventData(): WritableMap = Arguments.createMap()

  companion object {
    private const val EVENT_NAME = "topDrawerOpen"
  }
}
