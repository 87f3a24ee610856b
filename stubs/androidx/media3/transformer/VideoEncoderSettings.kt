// Stand-in for media3's VideoEncoderSettings: the requested bitrate.
package androidx.media3.transformer

class VideoEncoderSettings private constructor(val bitrate: Int) {
  class Builder {
    private var bitrate = -1

    fun setBitrate(bitrate: Int) = apply { this.bitrate = bitrate }

    fun build() = VideoEncoderSettings(bitrate)
  }
}
