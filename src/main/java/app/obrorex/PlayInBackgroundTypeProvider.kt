/*
 * Returns the Kotlin type of Boolean, matching PlayInBackgroundSetter's value parameter.
 */
package app.obrorex

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object PlayInBackgroundTypeProvider : () -> KType {
  override fun invoke(): KType = typeOf<Boolean>()
}
