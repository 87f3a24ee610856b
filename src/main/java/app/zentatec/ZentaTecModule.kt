package app.zentatec

import Ld.s_2
import cc.c_2
import cc.d_2
import cc.e_2
import com.velvomex.corners.ScreenCornerReader
import expo.modules.kotlin.views.r_2
import kotlin.reflect.typeOf
import mc.g_2
import mc.h_2

class ZentaTecModule : c_2() {
  override fun definition(): e_2 {
    val sectionName = "${javaClass}.ModuleDefinition"
    // Opens a trace section; the finally block closes it even when building the definition throws.
    l3.a_2.c("[ExpoModulesCore] $sectionName")
    try {
      val builder = d_2(this)
      builder.r("VelvomexZentaTec")

      val viewClass = ScreenCornerReader::class
      // Use the reflective converter if it can be built, otherwise a plain one for the view type
      val converter = runCatching {
        mc.d_2(h_2.a(s_2.h(ScreenCornerReader::class.java, false, null)), ReaderClassProvider)
      }.getOrNull() ?: g_2.c(typeOf<ScreenCornerReader>())

      val viewBuilder = r_2(viewClass, converter, builder.m())
      tc.b_2.g(viewBuilder)
      viewBuilder.d("ScreenCornerReader")
      viewBuilder.b("onCornersChange")
      builder.x(viewBuilder.e())
      // Called after the view definition is added, so the built module includes the view.
      return builder.t()
    } finally {
      l3.a_2.f()
    }
  }
}
