/*
 * Passes the integer "reloadKey" prop to the view's setReloadKey unchanged.
 */
package app.obrorex

import com.velvomex.obrorex.ObroRexView

object ReloadKeySetter : (ObroRexView, Int) -> Unit {
  override fun invoke(view: ObroRexView, value: Int) {
    view.setReloadKey(value)
  }
}
