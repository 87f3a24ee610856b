// Stand-in for media3's EditedMediaItem: a media item with its frame rate and effects.
package androidx.media3.transformer

import androidx.media3.common.MediaItem

class EditedMediaItem private constructor(val mediaItem: MediaItem, val frameRate: Int, val effects: Effects) {
  class Builder(private val mediaItem: MediaItem) {
    private var frameRate = 0
    private var effects = Effects(emptyList(), emptyList())

    /**
     * This accepts any rate, while media3 rejects rates that are not positive.
     */
    fun setFrameRate(frameRate: Int) = apply { this.frameRate = frameRate }

    fun setEffects(effects: Effects) = apply { this.effects = effects }

    fun build() = EditedMediaItem(mediaItem, frameRate, effects)
  }
}
