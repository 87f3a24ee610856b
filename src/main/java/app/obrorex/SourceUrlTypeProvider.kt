/*
 * Returns the type String?, nullable like SourceSetter's value parameter.
 */
package app.obrorex

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object SourceUrlTypeProvider : () -> KType {
  override fun invoke(): KType = typeOf<String?>()
}
