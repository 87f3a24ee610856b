package app.zentatec

import com.velvomex.corners.ScreenCornerReader
import kotlin.reflect.KType
import kotlin.reflect.typeOf

object ReaderClassProvider : () -> KType {
  /**
   * Gives the reader's type on each call, as ViewClassProvider does for ObroRexView.
   */
  override operator fun invoke(): KType = typeOf<ScreenCornerReader>()
}
