package app.obrorex

import com.velvomex.obrorex.ObroRexView

/**
 * Forwards "pipEnabled" unchanged to setPipEnabled.
 */
object PipEnabledSetter : (ObroRexView, Boolean) -> Unit {
  override fun invoke(view: ObroRexView, value: Boolean) {
    view.setPipEnabled(value)
  }
}
