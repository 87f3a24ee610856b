/*
 * Returns the Kotlin type of non-null String, matching FitSetter's value parameter.
 */
package app.obrorex

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object FitTypeProvider : () -> KType {
  override fun invoke(): KType = typeOf<String>()
}
