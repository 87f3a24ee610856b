/*
 * Passes the "paused" prop value to the view's setPaused unchanged.
 */
package app.obrorex

import com.velvomex.obrorex.ObroRexView

object PausedSetter : (ObroRexView, Boolean) -> Unit {
  override fun invoke(view: ObroRexView, value: Boolean) {
    view.setPaused(value)
  }
}
