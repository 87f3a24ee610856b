package app.obrorex

import com.velvomex.obrorex.ObroRexView

/**
 * Forwards "playInBackground" unchanged to setPlayInBackground.
 */
object PlayInBackgroundSetter : (ObroRexView, Boolean) -> Unit {
  override fun invoke(view: ObroRexView, value: Boolean) {
    view.setPlayInBackground(value)
  }
}
