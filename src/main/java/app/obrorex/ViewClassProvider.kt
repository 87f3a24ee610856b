package app.obrorex

import com.velvomex.obrorex.ObroRexView
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Passed to mc.d_2 for the view. Must match the typeOf<ObroRexView>() fallback.
 */
object ViewClassProvider : () -> KType {
  override fun invoke(): KType = typeOf<ObroRexView>()
}
