/*
 * Returns the Kotlin type of non-null Int, matching ReloadKeySetter's value parameter.
 */
package app.obrorex

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object ReloadKeyTypeProvider : () -> KType {
  override fun invoke(): KType = typeOf<Int>()
}
