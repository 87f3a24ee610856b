/*
 * Passes the "blendEnabled" prop value to the view's setBlend unchanged.
 */
package app.obrorex

import com.velvomex.obrorex.ObroRexView

object BlendEnabledSetter : (ObroRexView, Boolean) -> Unit {
  override fun invoke(view: ObroRexView, value: Boolean) {
    view.setBlend(value)
  }
}
