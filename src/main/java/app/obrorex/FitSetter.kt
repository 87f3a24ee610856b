/*
 * Passes the non-null "fit" string straight to the view's setFit.
 */
package app.obrorex

import com.velvomex.obrorex.ObroRexView

object FitSetter : (ObroRexView, String) -> Unit {
  override fun invoke(view: ObroRexView, value: String) {
    view.setFit(value)
  }
}
