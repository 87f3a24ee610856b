/*
 * Checks that the VelvomexZentaTec view turns the display's rounded corners from window insets
 * into dp and sends onCornersChange only when the values change; at xxhdpi one dp is three pixels.
 */
package com.velvomex.corners

import android.view.RoundedCorner
import android.view.WindowInsets
import harness.Harness
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xxhdpi")
class ScreenCornerReaderTest {
  // Every corner is set, a missing one to null: the builder starts from a shared corner table.
  private fun insets(vararg radii: Pair<Int, Int>) = WindowInsets.Builder().apply {
    (0..3).forEach { position ->
      val radius = radii.toMap()[position]
      // RoundedCorner takes a position, a radius and a centre x and y, and the one radius value is
      // used for all three.
      setRoundedCorner(position, radius?.let { RoundedCorner(position, it, it, it) })
    }
  }.build()

  @Test
  fun reportsCornersInDpOnlyWhenTheyChange() {
    val harness = Harness()
    val view = harness.view("VelvomexZentaTec")
    harness.events.clear()
    val all = insets(RoundedCorner.POSITION_TOP_LEFT to 96, RoundedCorner.POSITION_TOP_RIGHT to 96,
      RoundedCorner.POSITION_BOTTOM_LEFT to 48, RoundedCorner.POSITION_BOTTOM_RIGHT to 48)
    view.dispatchApplyWindowInsets(all)
    // The same insets dispatched again produce no second event.
    view.dispatchApplyWindowInsets(all)
    // A corner the display doesn't report is 0.0.
    view.dispatchApplyWindowInsets(insets(RoundedCorner.POSITION_TOP_LEFT to 96))
    // 96 px / 3 = 32 dp and 48 px / 3 = 16 dp; the third dispatch keeps only top-left at 96, so
    // the other three read 0.0.
    assertEquals(
      listOf(
        "onCornersChange" to mapOf("topLeft" to 32.0, "topRight" to 32.0, "bottomLeft" to 16.0, "bottomRight" to 16.0),
        "onCornersChange" to mapOf("topLeft" to 32.0, "topRight" to 0.0, "bottomLeft" to 0.0, "bottomRight" to 0.0),
      ),
      harness.events,
    )
  }
}
