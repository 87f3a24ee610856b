package app.obrorex

import com.velvomex.obrorex.ObroRexView

/**
 * Forwards "playInBackground" unchanged to the view's playInBackground.
 */
object PlayInBackgroundSetter : (ObroRexView, Boolean) -> Unit {
  override fun invoke(view: ObroRexView, value: Boolean) {
    view.playInBackground = value
  }
}
