/*
 * Hands the nullable "streamURL" value to setSource with the flag true.
 */
package app.obrorex

import com.velvomex.obrorex.ObroRexView

object StreamUrlSetter : (ObroRexView, String?) -> Unit {
  override fun invoke(view: ObroRexView, value: String?) {
    view.setSource(value, true)
  }
}
