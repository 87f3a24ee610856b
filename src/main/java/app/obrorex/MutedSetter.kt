/*
 * Passes the "muted" prop value to the view's setMuted unchanged.
 */
package app.obrorex

import com.velvomex.obrorex.ObroRexView

object MutedSetter : (ObroRexView, Boolean) -> Unit {
  override fun invoke(view: ObroRexView, value: Boolean) {
    view.setMuted(value)
  }
}
