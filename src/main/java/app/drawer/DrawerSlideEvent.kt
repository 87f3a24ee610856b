/*
 * Reports how far a drawer has slid for one view, widening the float offset to a double under the
 * key offset of a topDrawerSlide event.
 */
package app.drawer

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

class DrawerSlideEvent(viewTag: Int, surfaceId: Int, val offset: Float) :
  Event<DrawerSlideEvent>(viewTag, surfaceId) {
  override fun getEventName(): String = EVENT_NAME

  override fun getEventData(): WritableMap = Arguments.createMap().apply {
    putDouble("offset", offset.toDouble())
  }

  companion object {
    private const val EVENT_NAME = "topDrawerSlide"
  }
}
