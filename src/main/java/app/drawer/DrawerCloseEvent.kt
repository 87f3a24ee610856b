/*
 * Carries a drawer-close notification for one view on one surface into React Native's event
 * system, under topDrawerClose with an empty payload.
 */
package app.drawer

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

class DrawerCloseEvent(viewTag: Int, surfaceId: Int) : Event<DrawerCloseEvent>(viewTag, surfaceId) {
  override fun getEventName(): String = EVENT_NAME

  override fun getEventData(): WritableMap = Arguments.createMap()

  companion object {
    private const val EVENT_NAME = "topDrawerClose"
  }
}
