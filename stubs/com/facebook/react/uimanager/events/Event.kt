// Stand-in for React Native's UI event: keeps the view tag and surface id it is sent for.
package com.facebook.react.uimanager.events

import com.facebook.react.bridge.WritableMap

abstract class Event<T : Event<T>>(val viewTag: Int, val surfaceId: Int) {
  abstract fun getEventName(): String

  open fun getEventData(): WritableMap? = null
}
