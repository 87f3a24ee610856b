package app.obrorex

import com.velvomex.obrorex.ObroRexView

/**
 * Forwards "pipEnabled" unchanged to the view's pipEnabled.
 */
object PipEnabledSetter : (ObroRexView, Boolean) -> Unit {
  override fun invoke(view: ObroRexView, value: Boolean) {
    view.pipEnabled = value
  }
}
