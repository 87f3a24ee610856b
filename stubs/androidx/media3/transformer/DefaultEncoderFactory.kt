// Stand-in for media3's DefaultEncoderFactory: the settings asked of the device's video encoder.
package androidx.media3.transformer

import android.content.Context

class DefaultEncoderFactory private constructor(val requestedVideoEncoderSettings: VideoEncoderSettings?) {
  /**
   * The context is unused here, unlike in media3's builder.
   */
  class Builder(context: Context) {
    private var settings: VideoEncoderSettings? = null

    fun setRequestedVideoEncoderSettings(settings: VideoEncoderSettings) = apply { this.settings = settings }

    fun build() = DefaultEncoderFactory(settings)
  }
}
