/*
 * Drives TargetedProgressiveBlurView through its module. The blur view finds its target component
 * by the numeric blurTargetId and redraws when a pre-draw of the target's tree finds that the
 * target moved. The tests check that setting props starts the observation, that an unchanged
 * position or a detached view causes no redraw, that radius and plateau are clamped, and that an
 * id set before attach is looked up on attach.
 */
package com.velvomex.chrome

import android.view.ViewGroup
import harness.BlurTarget
import harness.Harness
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TargetedProgressiveBlurViewTest {
  private val harness = Harness()
  /**
   * The target gets id 42 and goes into the activity's content, so a blurTargetId of 42 can be
   * found in the view tree; JUnit builds a new instance, and so a new target, for each test.
   */
  private val target = BlurTarget(harness.activity, 42).also {
    harness.activity.findViewById<ViewGroup>(android.R.id.content).addView(it)
  }

  /** Whether a pre-draw of the target's tree, after the target moved by [dy], makes the blur view redraw. */
  private fun redrawsOnTargetPreDraw(view: TargetedProgressiveBlurView, dy: Int = 10): Boolean {
    target.offsetTopAndBottom(dy)
    // The flag is cleared after the move and before the pre-draw, so only an invalidation caused
    // by the pre-draw is counted.
    shadowOf(view).clearWasInvalidated()
    target.blurTargetView.viewTreeObserver.dispatchOnPreDraw()
    return shadowOf(view).wasInvalidated()
  }

  @Test
  fun propsThroughTheModuleResolveAndObserveTheTarget() {
    val view = harness.view(
      "VelvomexTargetedProgressiveBlur",
      mapOf("blurRadius" to 20, "plateau" to 0.5, "blurTargetId" to 42),
    ) as TargetedProgressiveBlurView
    assertTrue(redrawsOnTargetPreDraw(view))
    // Nothing changed since the last sample.
    assertFalse(redrawsOnTargetPreDraw(view, dy = 0))
    (view.parent as ViewGroup).removeView(view)
    // Once the view is out of the tree, a moved target no longer redraws it.
    assertFalse(redrawsOnTargetPreDraw(view))
  }

  @Test
  fun settingsAreClampedAndEqualValuesDoNotRedraw() {
    val view = harness.view("VelvomexTargetedProgressiveBlur") as TargetedProgressiveBlurView
    // Each row first sets an out-of-range value, which must redraw, and then the value it clamps
    // to, which must not: 100 becomes 80, −5 becomes 0, a plateau of 1 becomes 0.95 and −1 becomes
    // 0.
    for ((set, value, clampedEqual) in listOf(
      Triple(view::setBlurRadius, 100f, 80f),
      Triple(view::setBlurRadius, -5f, 0f),
      Triple(view::setPlateau, 1f, 0.95f),
      Triple(view::setPlateau, -1f, 0f),
    )) {
      shadowOf(view).clearWasInvalidated()
      set(value)
      assertTrue(shadowOf(view).wasInvalidated())
      shadowOf(view).clearWasInvalidated()
      set(clampedEqual)
      assertFalse(shadowOf(view).wasInvalidated())
    }
  }

  @Test
  fun aTargetSetWhileDetachedResolvesOnAttach() {
    val definition = harness.module("VelvomexTargetedProgressiveBlur").definition.view!!
    val view = definition.createView(harness.activity, harness.appContext) as TargetedProgressiveBlurView
    definition.setProp(view, "blurTargetId", 42)
    // A target id set while detached is not looked up yet, so nothing is observed until the view
    // is attached and idled.
    assertFalse(redrawsOnTargetPreDraw(view))
    harness.activity.findViewById<ViewGroup>(android.R.id.content).addView(view)
    harness.idle(0)
    assertTrue(redrawsOnTargetPreDraw(view))
  }
}
