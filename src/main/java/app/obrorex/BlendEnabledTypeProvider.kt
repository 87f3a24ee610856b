/*
 * Returns the Kotlin type of Boolean, matching BlendEnabledSetter's value parameter.
 */
package app.obrorex

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object BlendEnabledTypeProvider : () -> KType {
  override fun invoke(): KType = typeOf<Boolean>()
}
