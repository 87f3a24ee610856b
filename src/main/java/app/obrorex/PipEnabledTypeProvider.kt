/*
 * Returns the Kotlin type of Boolean, matching PipEnabledSetter's value parameter.
 */
package app.obrorex

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object PipEnabledTypeProvider : () -> KType {
  override fun invoke(): KType = typeOf<Boolean>()
}
