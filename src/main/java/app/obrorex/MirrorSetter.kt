/*
 * Passes the "mirror" prop value to the view's setMirror unchanged.
 */
package app.obrorex

import com.velvomex.obrorex.ObroRexView

object MirrorSetter : (ObroRexView, Boolean) -> Unit {
  override fun invoke(view: ObroRexView, value: Boolean) {
    view.setMirror(value)
  }
}
