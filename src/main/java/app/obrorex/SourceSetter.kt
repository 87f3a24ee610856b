/*
 * Hands the nullable "sourceUrl" value to setSource with the flag false.
 */
package app.obrorex

import com.velvomex.obrorex.ObroRexView

object SourceSetter : (ObroRexView, String?) -> Unit {
  override fun invoke(view: ObroRexView, value: String?) {
    view.setSource(value, false)
  }
}
