/*
 * Returns the Kotlin type of Boolean, matching PausedSetter's value parameter.
 */
package app.obrorex

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object PausedTypeProvider : () -> KType {
  override fun invoke(): KType = typeOf<Boolean>()
}
