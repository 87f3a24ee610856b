/*
 * Reports the display's four corner radii in dp through the onCornersChange event, and sends a new
 * event only when the values change. Three hooks call reportCorners: applying window insets, a
 * posted read after attach, and size changes. reportCorners builds the values with radius.
 */
package com.velvomex.corners

import android.content.Context
import android.os.Build
import android.view.RoundedCorner
import android.view.WindowInsets
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.viewevent.EventDispatcher
import expo.modules.kotlin.views.ExpoView

class ScreenCornerReader(context: Context, appContext: AppContext) : ExpoView(context, appContext) {
  private val onCornersChange by EventDispatcher<Map<String, Double>>()
  private var lastCorners: Map<String, Double>? = null

  private fun reportCorners(insets: WindowInsets?) {
    // Below API 31 the fallback radius is reported even without insets
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && insets == null) {
      return
    }

    val corners = mapOf(
      "topLeft" to radius(insets, RoundedCorner.POSITION_TOP_LEFT),
      "topRight" to radius(insets, RoundedCorner.POSITION_TOP_RIGHT),
      "bottomLeft" to radius(insets, RoundedCorner.POSITION_BOTTOM_LEFT),
      "bottomRight" to radius(insets, RoundedCorner.POSITION_BOTTOM_RIGHT)
    )

    // Map equality compares keys and values, so inset passes with unchanged radii send no event;
    // the first call always sends because lastCorners starts null.
    if (lastCorners == corners) {
      return
    }

    lastCorners = corners
    onCornersChange(corners)
  }

  // Corner radius in dp; a fixed value is used where rounded corners can't be queried
  private fun radius(insets: WindowInsets?, position: Int): Double {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      // A 96 px radius at density 3.0 becomes 32.0 dp; a position with no rounded corner gives
      // 0.0.
      insets?.getRoundedCorner(position)?.radius?.toDouble()?.div(resources.displayMetrics.density) ?: 0.0
    } else {
      24.0
    }
  }

  override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
    reportCorners(insets)
    return super.onApplyWindowInsets(insets)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    requestApplyInsets()
    // Posting reads rootWindowInsets after the current attach pass instead of during it.
    post { reportCorners(rootWindowInsets) }
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    reportCorners(rootWindowInsets)
  }
}
