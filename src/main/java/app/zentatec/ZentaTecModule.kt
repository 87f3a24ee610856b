/*
 * Registers the VelvomexZentaTec Expo module, exposing ScreenCornerReader as a native view that
 * declares onCornersChange events for JavaScript.
 */
package app.zentatec

import com.velvomex.corners.ScreenCornerReader
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class ZentaTecModule : Module() {
  override fun definition() =
    ModuleDefinition {
      Name("VelvomexZentaTec")

      View(ScreenCornerReader::class) {
        Name("ScreenCornerReader")
        Events("onCornersChange")
      }
    }
}
