// Stand-in for media3's Composition: the sequences to export.
package androidx.media3.transformer

class Composition private constructor(val sequences: List<EditedMediaItemSequence>, val hdrMode: Int) {
  class Builder(private val sequence: EditedMediaItemSequence) {
    private var hdrMode = 0

    fun setHdrMode(hdrMode: Int) = apply { this.hdrMode = hdrMode }

    fun build() = Composition(listOf(sequence), hdrMode)
  }
}
