/*
 * Checks that the four drawer events report top-prefixed names and their payloads: open and close
 * carry nothing, slide carries its offset, and state change carries its state.
 */
package app.drawer

import org.junit.Assert.assertEquals
import org.junit.Test

class DrawerEventsTest {
  @Test
  fun namesAndPayloads() {
    val events = listOf(DrawerOpenEvent(7, 1), DrawerCloseEvent(7, 1), DrawerSlideEvent(7, 1, 0.25f), DrawerStateChangedEvent(7, 1, 2))
    assertEquals(
      listOf("topDrawerOpen", "topDrawerClose", "topDrawerSlide", "topDrawerStateChanged"),
      events.map { it.getEventName() },
    )
    assertEquals(
      listOf(emptyMap(), emptyMap(), mapOf("offset" to 0.25), mapOf("drawerState" to 2)),
      events.map { it.getEventData()!!.toHashMap() },
    )
    // The constructor order is view tag, then surface id.
    assertEquals(listOf(7, 1), listOf(events[2].viewTag, events[2].surfaceId))
  }
}
