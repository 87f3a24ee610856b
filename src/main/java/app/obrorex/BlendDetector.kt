/*
 * Each detectChange call compares a luma grid with the copy kept from the call before and, on a
 * change, records the time it was given. changeFps, blendDuration and lastChangeTime only read
 * those recorded times, and reset clears both the copy and the times.
 */
package app.obrorex

import kotlin.math.abs
import kotlin.math.min

/**
 * Tells when the 32x18 luma picture of a rendered frame differs visually from the one before it,
 * and from the times of those changes how often the picture changes and how long a blend from one
 * picture to the next lasts.
 */
class BlendDetector {
  private var lastPicture: IntArray? = null
  private val changeTimes = ArrayDeque<Double>()

  /** Forgets the last picture and the changes, as for a new source or frame size. */
  fun reset() {
    lastPicture = null
    changeTimes.clear()
  }

  /**
   * Compares [luma] (0..255 a cell) with the last picture and keeps a copy of it as the new last
   * one. A change needs at least 1% of the cells (6 of 576) to move by more than 10 levels, so
   * coding noise and a lone flickering cell don't count. The first picture after a reset counts
   * as a change, since there is nothing it could match.
   */
  fun detectChange(luma: IntArray, time: Double): Boolean {
    val last = lastPicture
    // The share is compared as a double, so with 576 cells the bar is 5.76 and six cells are the
    // fewest that count. luma must not be longer than the kept picture, since last is read at
    // every index of luma.
    val changed = last == null ||
      luma.indices.count { abs(luma[it] - last[it]) > CELL_THRESHOLD } >= luma.size * CHANGED_SHARE
    // A copy, so a caller that refills the same array can't alter the picture the next call
    // compares against.
    lastPicture = luma.copyOf()
    if (changed) {
      changeTimes.addLast(time)
      // Only the last ten change times stay, so the rates follow the recent pace.
      if (changeTimes.size > MAX_CHANGES) changeTimes.removeFirst()
    }
    return changed
  }

  /** Changes a second over the last few changes; 0.0 until two are known. */
  fun changeFps(): Double {
    val interval = meanInterval()
    return if (interval > 0.0) 1.0 / interval else 0.0
  }

  fun lastChangeTime(): Double? = changeTimes.lastOrNull()

  /**
   * Half the mean time between changes, so a blend ends before the next picture comes, and at most
   * 0.5 s, so a slow source doesn't look smeared; 0.0 (no blend) until two changes are known.
   */
  fun blendDuration(): Double = min(MAX_BLEND_S, meanInterval() * BLEND_SHARE)

  /**
   * The gap is the span divided by one less than the count, so changes at 0.0, 0.5 and 4.5 give
   * 4.5 / 2 = 2.25 s.
   */
  private fun meanInterval(): Double =
    if (changeTimes.size < 2) 0.0 else (changeTimes.last() - changeTimes.first()) / (changeTimes.size - 1)

  private companion object {
    const val CELL_THRESHOLD = 10
    const val CHANGED_SHARE = 0.01
    const val MAX_CHANGES = 10
    const val BLEND_SHARE = 0.5
    const val MAX_BLEND_S = 0.5
  }
}
