// Stand-in for media3's EditedMediaItemSequence: the items played one after another.
package androidx.media3.transformer

class EditedMediaItemSequence private constructor(val editedMediaItems: List<EditedMediaItem>) {
  class Builder(private val item: EditedMediaItem) {
    fun build() = EditedMediaItemSequence(listOf(item))
  }
}
