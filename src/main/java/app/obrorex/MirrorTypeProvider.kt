/*
 * Returns the Kotlin type of Boolean, matching MirrorSetter's value parameter.
 */
package app.obrorex

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object MirrorTypeProvider : () -> KType {
  override fun invoke(): KType = typeOf<Boolean>()
}
