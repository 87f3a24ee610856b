/*
 * Returns true typed as Any, and the module passes an instance as its "supported" constant.
 */
package app.obrorex

class TrueSupplier : () -> Any {
  override fun invoke(): Any = true
}
