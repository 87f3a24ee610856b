/*
 * Fakes a local video for code that reads media through MediaMetadataRetriever and MediaExtractor
 * under Robolectric. It writes a small file so the path exists. It then registers, for that file's
 * data source, the retriever metadata and the extractor tracks that a real file would give.
 */
package harness

import android.content.Context
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

/**
 * frameRate is not in this map because it goes into the extractor's video format; names found in
 * neither place are ignored.
 */
private val metadataKeys = mapOf(
  "width" to MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
  "height" to MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
  "rotation" to MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION,
  "durationMs" to MediaMetadataRetriever.METADATA_KEY_DURATION,
  "bitrate" to MediaMetadataRetriever.METADATA_KEY_BITRATE,
  "colorTransfer" to MediaMetadataRetriever.METADATA_KEY_COLOR_TRANSFER,
)

/**
 * Plays the device's media framework for a local video: writes a few bytes to [file] and gives the
 * metadata its retriever and extractor would read from them. Keys: width, height, rotation,
 * durationMs, bitrate, colorTransfer (3 is SDR) and frameRate (a fraction is stored as a float); without a width the file has only an
 * audio track.
 */
fun addVideo(context: Context, file: File, metadata: Map<String, Any?>): Uri {
  file.parentFile?.mkdirs()
  file.writeBytes(ByteArray(1024) { it.toByte() })
  val uri = Uri.fromFile(file)
  val source = DataSource.toDataSource(context, uri)
  metadataKeys.forEach { (name, key) ->
    metadata[name]?.let { ShadowMediaMetadataRetriever.addMetadata(source, key, it.toString()) }
  }
  ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes")
  val width = metadata["width"] as Number?
  if (width != null) {
    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
    // Once a width is given, height must be given too, or the cast throws.
    val height = (metadata["height"] as Number).toInt()
    val video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width.toInt(), height)
    // A rate of 29.97 given as a Float or Double stays a float, and 30 given as an Int or Long is
    // stored as an integer. With no rate, the key stays unset.
    when (val frameRate = metadata["frameRate"]) {
      is Float, is Double -> video.setFloat(MediaFormat.KEY_FRAME_RATE, (frameRate as Number).toFloat())
      is Number -> video.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate.toInt())
    }
    ShadowMediaExtractor.addTrack(source, video, ByteArray(0))
  }
  ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48_000, 2), ByteArray(0))
  return uri
}
