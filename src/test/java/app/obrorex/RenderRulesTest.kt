/*
 * Checks BlendDetector's change threshold, rates and blend timing, and the rule by which
 * PlaybackStatus.resolveState stalls a playing state.
 */
package app.obrorex

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class RenderRulesTest {
  /** A 32x18 luma grid at 110, its first [bright] cells at 170. */
  private fun picture(bright: Int) = IntArray(32 * 18) { if (it < bright) 170 else 110 }

  @Test
  fun blendDetectorCountsVisibleChangesAndTimesTheBlend() {
    val detector = BlendDetector()
    // The first picture after construction always counts, here at time 0.0.
    assertTrue(detector.detectChange(IntArray(32 * 18) { 100 }, 0.0))
    // 10 levels everywhere is noise; 5 cells moving are too few; 6 more are a change.
    assertFalse(detector.detectChange(picture(0), 0.1))
    assertFalse(detector.detectChange(picture(5), 0.2))
    assertTrue(detector.detectChange(picture(11), 0.5))
    // Changes at 0.0 and 0.5 make a 0.5 s gap: 2 changes a second, and half the gap gives a 0.25 s
    // blend.
    assertEquals(listOf(2.0, 0.25, 0.5), listOf(detector.changeFps(), detector.blendDuration(), detector.lastChangeTime()))
    // A slow source: the rate falls, the blend stays at 0.5 s.
    assertTrue(detector.detectChange(picture(0), 4.5))
    // Three changes over 4.5 s give a mean gap of 2.25 s; half of that is 1.125 s, which the cap
    // holds at 0.5.
    assertEquals(listOf(1 / 2.25, 0.5), listOf(detector.changeFps(), detector.blendDuration()))

    detector.reset()
    assertNull(detector.lastChangeTime())
    assertEquals(listOf(0.0, 0.0), listOf(detector.changeFps(), detector.blendDuration()))
    // The renderer refills one grid: the detector keeps its own copy of the last picture.
    val grid = picture(0)
    assertTrue(detector.detectChange(grid, 5.0))
    grid.fill(200)
    // All 576 cells jump from 110 to 200, against the copy kept before the fill.
    assertTrue(detector.detectChange(grid, 5.5))
  }

  @Test
  fun playbackStatusStallsOnlyAPlayingStatePastTheThreshold() {
    assertEquals("playing", PlaybackStatus.resolveState("waiting", true, true, 10.0))
    assertEquals("playing", PlaybackStatus.resolveState("playing", false, true, 2.5))
    // 2.5 stays playing and 2.6 turns to waiting, so the threshold lies between them.
    assertEquals("waiting", PlaybackStatus.resolveState("playing", false, true, 2.6))
    assertEquals("playing", PlaybackStatus.resolveState("playing", true, false, null))
    assertEquals("paused", PlaybackStatus.resolveState("paused", false, false, 9.0))
  }
}
