/*
 * Passes a drawer's new state as an integer chosen by whoever creates the event, sent under the
 * key drawerState of a topDrawerStateChanged event.
 */
package app.drawer

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

class DrawerStateChangedEvent(viewTag: Int, surfaceId: Int, val drawerState: Int) :
  Event<DrawerStateChangedEvent>(viewTag, surfaceId) {
  override fun getEventName(): String = EVENT_NAME

  override fun getEventData(): WritableMap = Arguments.createMap().apply {
    putInt("drawerState", drawerState)
  }

  companion object {
    private const val EVENT_NAME = "topDrawerStateChanged"
  }
}
