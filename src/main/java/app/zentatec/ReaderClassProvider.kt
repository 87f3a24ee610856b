package app.zentatec

import com.velvomex.corners.ScreenCornerReader
import ee.a_2
import kotlin.reflect.typeOf

object ReaderClassProvider : a_2 {
  /**
   * Gives the converter in ZentaTecModule the reader's type on each call.
   */
  override operator fun invoke() = typeOf<ScreenCornerReader>()
}
