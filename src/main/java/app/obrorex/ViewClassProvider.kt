package app.obrorex

import com.velvomex.obrorex.ObroRexView
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Gives the view's type on each call, as ReaderClassProvider does for ScreenCornerReader.
 */
object ViewClassProvider : () -> KType {
  override fun invoke(): KType = typeOf<ObroRexView>()
}
