/*
 * Returns the Kotlin type of Boolean, matching MutedSetter's value parameter.
 */
package app.obrorex

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object MutedTypeProvider : () -> KType {
  override fun invoke(): KType = typeOf<Boolean>()
}
