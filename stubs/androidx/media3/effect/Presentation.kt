// Stand-in for media3's Presentation effect: the output frame size and how the input fits it.
package androidx.media3.effect

import androidx.media3.common.Effect

class Presentation private constructor(val width: Int, val height: Int, val layout: Int) : Effect {
  companion object {
    const val LAYOUT_SCALE_TO_FIT = 0

    /**
     * This accepts any size or layout, while media3 rejects sizes that are not positive.
     */
    @JvmStatic
    fun createForWidthAndHeight(width: Int, height: Int, layout: Int) = Presentation(width, height, layout)
  }
}
